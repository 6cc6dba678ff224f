/*
 * Holds one equipment record parsed from an API reply: string identifiers and display fields, the
 * hardware it belongs to and a list of status entries. It also carries boolean flags and a
 * progress number that start as false and 0. Every field is reached through plain getters and
 * setters, so the object is mutable and shared by reference wherever it is passed.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

/**
 * One device or scene of a hardware.
 */
public class DpEquipment extends DpResult {
    private String equipment_id;
    private String equipment_no;
    /**
     * type and remote start as empty strings, so readers get "" rather than null when a parsed
     * reply leaves them out; an explicit JSON null still overrides the initializer.
     */
    private String type = "";
    private String remote = "";
    private String title;
    private String subtitle;
    private String ico;
    private String ico_num;
    private String area_id;
    private String delay_time;
    private String status_valve;
    /**
     * Has no setter, like ico, so its value arrives when the object is parsed from JSON.
     */
    private DpHardWare hardWare;
    /**
     * Starts empty rather than null, and getStatuses hands out this same list, so a caller that
     * adds to or clears it changes the equipment itself.
     */
    private ArrayList<DpEquipmentStatus> statuses = new ArrayList<DpEquipmentStatus>();
    private boolean checked;
    private boolean drap;
    private boolean select;
    private int progress;

    public String getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public String getEquipment_no() {
        return equipment_no;
    }

    public void setEquipment_no(String equipment_no) {
        this.equipment_no = equipment_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIco() {
        return ico;
    }

    public String getIco_num() {
        return ico_num;
    }

    public void setIco_num(String ico_num) {
        this.ico_num = ico_num;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(String delay_time) {
        this.delay_time = delay_time;
    }

    public String getStatus_valve() {
        return status_valve;
    }

    public void setStatus_valve(String status_valve) {
        this.status_valve = status_valve;
    }

    public DpHardWare getHardWare() {
        return hardWare;
    }

    public ArrayList<DpEquipmentStatus> getStatuses() {
        return statuses;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDrap() {
        return drap;
    }

    public void setDrap(boolean drap) {
        this.drap = drap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
