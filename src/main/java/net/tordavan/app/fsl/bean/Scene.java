/*
 * Holds one row of scene settings as ten strings, filled by position in the constructor and
 * changed through setters; no conversion or validation happens, so values such as delay_time stay
 * text and nulls are kept as given.
 */
package net.tordavan.app.fsl.bean;

public class Scene {
    /**
     * The fields are package-private, so classes in net.tordavan.app.fsl.bean can read and write
     * them directly without going through the setters.
     */
    String id, hardware_no,  equipment_no, type,  scene_value,  other_value, scene_num, delay_time,  pos, is_check;

    /**
     * There is no no-argument constructor, and all ten parameters are Strings in the declared
     * order with id first, so swapped arguments compile without error; id is assigned last, but
     * the order of the assignments has no effect.
     */
    public Scene(String id,String hardware_no, String equipment_no, String type, String scene_value, String other_value, String scene_num, String delay_time, String pos, String is_check) {
        this.hardware_no = hardware_no;
        this.equipment_no = equipment_no;
        this.type = type;
        this.scene_value = scene_value;
        this.other_value = other_value;
        this.scene_num = scene_num;
        this.delay_time = delay_time;
        this.pos = pos;
        this.is_check = is_check;
        this.id =id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHardware_no() {
        return hardware_no;
    }

    public void setHardware_no(String hardware_no) {
        this.hardware_no = hardware_no;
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

    public String getScene_value() {
        return scene_value;
    }

    public void setScene_value(String scene_value) {
        this.scene_value = scene_value;
    }

    public String getOther_value() {
        return other_value;
    }

    public void setOther_value(String other_value) {
        this.other_value = other_value;
    }

    public String getScene_num() {
        return scene_num;
    }

    public void setScene_num(String scene_num) {
        this.scene_num = scene_num;
    }

    public String getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(String delay_time) {
        this.delay_time = delay_time;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }
}
