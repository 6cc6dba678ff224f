/*
 * Keeps an activity and passes it to Baidu's checkUpdate each time BDCheckUpdate is called.
 */
package net.tordavan.app.fsl.version;

import android.app.Activity;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

/**
 * 版本更新：Baidu's auto-update SDK compares the app's version with the latest and offers the update.
 */
public class VersionUpdateUtil {
    private Activity activity;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    public void BDCheckUpdate() {
        BDAutoUpdateSDK.checkUpdate(activity);
    }
}
