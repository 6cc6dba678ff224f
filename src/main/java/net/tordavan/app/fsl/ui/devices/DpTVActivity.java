package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 电视遥控
 */
public class DpTVActivity extends BaseActivity {
}
