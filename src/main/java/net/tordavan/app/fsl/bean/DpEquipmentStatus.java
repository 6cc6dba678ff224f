/*
 * Carries one status_valve string; it is the element type of the statuses list in DpEquipment.
 */
package net.tordavan.app.fsl.bean;

public class DpEquipmentStatus extends DpBase {
    private String status_valve;

    public String getStatus_valve() {
        return status_valve;
    }

    public void setStatus_valve(String status_valve) {
        this.status_valve = status_valve;
    }
}
