package net.tordavan.app.fsl.ui.devices.player;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * Opened by the scanner (DpMipcaActivityCapture); its screen comes with the issue that names it.
 */
public class DpPlayerScanResutlActvity extends BaseActivity {
}
