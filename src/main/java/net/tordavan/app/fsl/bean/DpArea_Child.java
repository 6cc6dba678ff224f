/*
 * A named group inside an area, holding its own equipment list, which starts empty.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

public class DpArea_Child extends DpBase {
    private String child_name;
    private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();

    /**
     * child_name has no setter and is set only when parsed.
     */
    public String getChild_name() {
        return child_name;
    }

    public ArrayList<DpEquipment> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpEquipment> content) {
        this.content = content;
    }
}
