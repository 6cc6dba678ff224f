package net.tordavan.app.fsl.ui.common;

/**
 * 编辑门锁：同编辑设备
 */
public class DpEditJDTActivity extends DpEditEquipmentActivty {
}
