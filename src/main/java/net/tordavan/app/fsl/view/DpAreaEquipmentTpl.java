/*
 * Adds nothing to DpEquipmentTpl beyond its two constructors, so these rows behave exactly like
 * that class.
 */
package net.tordavan.app.fsl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 区域设备列表的一行：即 DpEquipmentTpl
 */
public class DpAreaEquipmentTpl extends DpEquipmentTpl {

    public DpAreaEquipmentTpl(Context context) {
        super(context);
    }

    public DpAreaEquipmentTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
