package net.tordavan.app.fsl.ui.devices;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 晾衣架
 */
public class DpLiangbaActivity extends BaseActivity {
}
