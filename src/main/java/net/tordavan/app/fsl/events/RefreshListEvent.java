/*
 * Event that carries either nothing or one equipment with its group and child positions; the empty
 * constructor leaves the equipment null and both positions 0.
 */
package net.tordavan.app.fsl.events;

import net.tordavan.app.fsl.bean.DpEquipment;

/**
 * 刷新设备列表：没有设备时全部重新加载，有设备时只替换该项
 */
public class RefreshListEvent {
    private DpEquipment mDpEquipment;
    private int group;
    private int child;

    public RefreshListEvent() {
    }

    public RefreshListEvent(DpEquipment equipment, int group, int child) {
        this.mDpEquipment = equipment;
        this.group = group;
        this.child = child;
    }

    public DpEquipment getmDpEquipment() {
        return mDpEquipment;
    }

    public int getGroup() {
        return group;
    }

    public int getChild() {
        return child;
    }
}
