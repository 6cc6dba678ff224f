package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 内置电机
 */
public class DpInmotoActivity extends BaseActivity {
}
