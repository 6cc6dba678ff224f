/*
 * One area: its id and name, the equipments placed directly in it, and its child groups, each with
 * equipments of its own.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

public class DpArea extends DpBase {
    private String area_id;
    private String area_name;
    /**
     * Both lists start empty, so a reply that leaves them out still yields empty lists instead of
     * null.
     */
    private ArrayList<DpEquipment> content = new ArrayList<DpEquipment>();
    private ArrayList<DpArea_Child> child = new ArrayList<DpArea_Child>();

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public ArrayList<DpEquipment> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpEquipment> content) {
        this.content = content;
    }

    /**
     * Has no setter; child is filled only by parsing or by changing the returned list.
     */
    public ArrayList<DpArea_Child> getChild() {
        return child;
    }
}
