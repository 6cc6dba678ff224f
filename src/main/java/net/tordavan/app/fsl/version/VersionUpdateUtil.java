package net.tordavan.app.fsl.version;

import android.app.Activity;

/**
 * 版本更新：this build has no update service to ask, so the check finds no newer version.
 */
public class VersionUpdateUtil {
    private Activity activity;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    public void BDCheckUpdate() {
    }
}
