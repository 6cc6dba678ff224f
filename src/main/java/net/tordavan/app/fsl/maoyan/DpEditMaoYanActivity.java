package net.tordavan.app.fsl.maoyan;

import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;

/**
 * 编辑猫眼：同编辑设备
 */
public class DpEditMaoYanActivity extends DpEditEquipmentActivty {
}
