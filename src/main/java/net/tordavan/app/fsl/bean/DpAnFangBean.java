/*
 * State bean for one equipment's security; only the id can be set, and open_status comes solely
 * from parsing.
 */
package net.tordavan.app.fsl.bean;

/**
 * Security state of one equipment: open_status "1" armed, "2" disarmed.
 */
public class DpAnFangBean extends DpBase {
    private String equipment_id;
    private String open_status;

    public String getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public String getOpen_status() {
        return open_status;
    }
}
