/*
 * Screen that hosts fragments: keeps the support FragmentManager in fm and exposes the loading
 * dialog to them.
 */
package net.tordavan.app.fsl.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 带 Fragment 的页面
 */
public class BaseFragmentActivity extends BaseActivity {
    protected FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
    }

    /**
     * Two-argument form for fragments; each call resets the message and cancelability.
     */
    public void showLoadingDlg(String msg, boolean cancelable) {
        showLoadingDlg2(msg, cancelable);
    }

    /**
     * Null until the loading dialog has been shown once.
     */
    public Dialog getDlg() {
        return getLoadingDlg();
    }
}
