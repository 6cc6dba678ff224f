package net.tordavan.app.fsl.ui.addmedia;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * Opened by the scanner (DpMipcaActivityCapture); its screen comes with the issue that names it.
 */
public class DpAddHostStepTwoActivity extends BaseActivity {
}
