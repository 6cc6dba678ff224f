/*
 * Immutable triple of equipment number, hardware number and type, set once in the constructor and
 * read back through getters.
 */
package net.tordavan.app.fsl.bean;

/**
 * An equipment checked for unbinding, with the host that must be told.
 */
public class DpSelectEquipmentBean extends DpBase {
    private String equipement_no;
    private String hardware_no;
    private String type;

    /**
     * Nothing is checked here; whatever the caller passes, null included, is stored as it is.
     */
    public DpSelectEquipmentBean(String equipement_no, String hardware_no, String type) {
        this.equipement_no = equipement_no;
        this.hardware_no = hardware_no;
        this.type = type;
    }

    public String getEquipement_no() {
        return equipement_no;
    }

    public String getHardware_no() {
        return hardware_no;
    }

    public String getType() {
        return type;
    }
}
