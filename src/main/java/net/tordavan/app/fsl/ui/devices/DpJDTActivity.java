package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 门锁
 */
public class DpJDTActivity extends BaseActivity {
}
