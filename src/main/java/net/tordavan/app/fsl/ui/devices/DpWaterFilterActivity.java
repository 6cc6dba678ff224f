package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 净水器
 */
public class DpWaterFilterActivity extends BaseActivity {
}
