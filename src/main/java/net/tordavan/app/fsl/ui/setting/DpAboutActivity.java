/*
 * Shows the about screen with a back button and the app's version name, read from the package
 * manager for this app's own package and formatted with R.string.about_version.
 */
package net.tordavan.app.fsl.ui.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 关于我们：应用名称与版本
 */
public class DpAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_about);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.about_us))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        // getPackageInfo declares NameNotFoundException; if it is thrown, the trace is printed and
        // the version view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
