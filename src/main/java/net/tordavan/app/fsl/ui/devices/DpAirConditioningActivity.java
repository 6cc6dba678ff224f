package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 空调
 */
public class DpAirConditioningActivity extends BaseActivity {
}
