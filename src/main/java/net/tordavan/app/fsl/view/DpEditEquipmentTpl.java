/*
 * Reuses DpEditHardwareTpl's check row. title is overridden to show the hardware's first
 * equipment, and editable to read this class's own static flag, so this list's edit mode is
 * switched separately.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;

/**
 * 智能设备的一行：the item is the hardware holding this one equipment; in edit mode a tap checks it
 */
public class DpEditEquipmentTpl extends DpEditHardwareTpl {
    public static boolean isEditable;

    public DpEditEquipmentTpl(Context context) {
        super(context);
    }

    @Override
    protected String title() {
        // The hardware must hold at least one equipment.
        return hardWare.getEquipments().get(0).getTitle();
    }

    @Override
    protected boolean editable() {
        return isEditable;
    }
}
