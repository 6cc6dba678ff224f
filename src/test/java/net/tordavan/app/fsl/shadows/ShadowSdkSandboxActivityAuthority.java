/*
 * Shadow that Robolectric matches by class name, since the class is not in the SDK stubs.
 */
package net.tordavan.app.fsl.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no package manager answer for the SDK sandbox, which ActivityThread asks about
 * when a LocalActivityManager (the product tab) starts its embedded activities: no intent here is
 * a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Answering false for every context and intent keeps ActivityThread on its ordinary launch
        // path.
        return false;
    }
}
