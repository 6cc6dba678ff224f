/*
 * Holds one hardware record: identifying strings, its type, the equipment under it, and checked
 * and update flags kept on the client. DpHardWareList parses these from replies, and
 * DpAllEquipmentListDataSource builds copies through the setters, each carrying its own equipment
 * list.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

/**
 * One host (gateway) or standalone hardware; hardware_no is its xid.
 */
public class DpHardWare extends DpResult {
    /**
     * hardware_no is the value to which MaoYanPushTagsManager appends "306" when it removes a push
     * tag for this hardware.
     */
    private String hardware_id;
    private String hardware_no;
    private String title;
    private String code;
    private String is_op;
    private String hardware_type;
    /**
     * Starts as an empty list; setEquipments replaces the reference instead of copying, so the
     * caller's list becomes this object's list and later edits to it show here.
     */
    private ArrayList<DpEquipment> equipments = new ArrayList<DpEquipment>();
    private boolean checked;
    private boolean update;

    public String getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(String hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getHardware_no() {
        return hardware_no;
    }

    public void setHardware_no(String hardware_no) {
        this.hardware_no = hardware_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIs_op() {
        return is_op;
    }

    public void setIs_op(String is_op) {
        this.is_op = is_op;
    }

    public String getHardware_type() {
        return hardware_type;
    }

    public void setHardware_type(String hardware_type) {
        this.hardware_type = hardware_type;
    }

    public ArrayList<DpEquipment> getEquipments() {
        return equipments;
    }

    public void setEquipments(ArrayList<DpEquipment> equipments) {
        this.equipments = equipments;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
