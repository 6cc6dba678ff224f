package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * RGB 调光灯
 */
public class DpDimmingRGBActivity extends BaseActivity {
}
