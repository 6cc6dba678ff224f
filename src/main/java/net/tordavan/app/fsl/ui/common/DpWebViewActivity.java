/*
 * Shows one page in an in-app WebView, with the title and address read from the intent extras that
 * gotoActivity sets. JavaScript is turned on for the page.
 */
package net.tordavan.app.fsl.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 网页：extras "title" 为标题，"url" 为要打开的地址
 */
public class DpWebViewActivity extends BaseActivity {

    /**
     * Starts the page from any context, so callers need not know the extra keys.
     */
    public static void gotoActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, DpWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_webview);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getIntent().getStringExtra("title"))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        WebView webView = (WebView) findViewById(R.id.webview);
        // WebView runs no JavaScript unless this setting is turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        // The address comes straight from the intent extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
