package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 选择要添加的设备
 */
public class DpChooseDeviceActivity extends BaseActivity {
}
