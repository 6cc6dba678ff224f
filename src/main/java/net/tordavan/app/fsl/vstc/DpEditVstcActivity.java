package net.tordavan.app.fsl.vstc;

import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;

/**
 * 编辑摄像头：同编辑设备
 */
public class DpEditVstcActivity extends DpEditEquipmentActivty {
}
