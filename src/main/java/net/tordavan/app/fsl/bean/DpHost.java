/*
 * Reply envelope for a host: content lists its equipment and area lists its DpArea entries. Both
 * start as empty lists, and area has no setter, so it is filled by parsing.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

/**
 * A host's equipment, and its areas with the equipment in each.
 */
public class DpHost extends DpResult {
    private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();
    private ArrayList<DpArea> area = new ArrayList<DpArea>();

    public ArrayList<DpEquipment> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpEquipment> content) {
        this.content = content;
    }

    public ArrayList<DpArea> getArea() {
        return area;
    }
}
