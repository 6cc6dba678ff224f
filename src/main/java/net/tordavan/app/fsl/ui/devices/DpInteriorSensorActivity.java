package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 室内传感器
 */
public class DpInteriorSensorActivity extends BaseActivity {
}
