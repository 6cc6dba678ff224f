package net.tordavan.app.fsl.ui.common;

import android.content.Context;
import android.content.Intent;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 网页
 */
public class DpWebViewActivity extends BaseActivity {

    public static void gotoActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, DpWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
