/*
 * Static helpers for toasts, back buttons and launching activities. Both jump and jumpForResult
 * build their intent through the private intent method, which attaches an optional Bundle as
 * extras.
 */
package net.tordavan.app.fsl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 界面跳转与提示
 */
public class DpUIHelper {

    /**
     * Shows msg as a short toast.
     */
    public static void t(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 点击关闭页面 */
    public static View.OnClickListener finish(final Activity activity) {
        // Returns a listener to give to a back button; each tap calls finish on the captured
        // activity.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
    }

    public static void jump(Activity activity, Class<?> cls) {
        // A null bundle means the started activity gets no extras.
        jump(activity, cls, null);
    }

    /** The bundle travels as the intent's extras; BaseActivity reads it back as mBundle. */
    public static void jump(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(intent(activity, cls, bundle));
    }

    public static void jumpForResult(Activity activity, Class<?> cls, int requestCode) {
        // Same as the bundle overload but with no extras.
        jumpForResult(activity, cls, null, requestCode);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        // The result comes back to the caller's onActivityResult with this requestCode.
        // DpUserProfileActivity, for example, uses EDIT_NAME.
        activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
    }

    private static Intent intent(Activity activity, Class<?> cls, Bundle bundle) {
        // putExtras copies the bundle's entries into the intent. A null bundle is skipped, leaving
        // the intent without extras.
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
