package net.tordavan.app.fsl.ui.common;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 网关固件更新
 */
public class UpdateGateWayActivity extends BaseActivity {
}
