package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 窗帘电机
 */
public class DpOutmotoActivity extends BaseActivity {
}
