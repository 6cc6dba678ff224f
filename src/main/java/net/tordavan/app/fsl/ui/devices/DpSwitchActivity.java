package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 开关、插座、阀门
 */
public class DpSwitchActivity extends BaseActivity {
}
