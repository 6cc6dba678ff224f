package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 调色盘
 */
public class DpGeekerDimmingActivity extends BaseActivity {
}
