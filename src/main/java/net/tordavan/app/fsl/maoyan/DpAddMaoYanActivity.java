package net.tordavan.app.fsl.maoyan;

import net.tordavan.app.fsl.ui.addmedia.DpSearchEquipmentActivity;

/**
 * 添加猫眼：与搜索设备相同的配对（type、otherType、equipment_no、bind）
 */
public class DpAddMaoYanActivity extends DpSearchEquipmentActivity {
}
