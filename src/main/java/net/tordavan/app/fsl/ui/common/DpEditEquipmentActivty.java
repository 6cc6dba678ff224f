package net.tordavan.app.fsl.ui.common;

import net.tordavan.app.fsl.base.BaseActivity;

/**
 * 编辑设备
 */
public class DpEditEquipmentActivty extends BaseActivity {
}
