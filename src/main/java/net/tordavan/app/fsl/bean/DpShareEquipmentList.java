/*
 * Reply envelope whose content is a single shared hardware, not a list.
 */
package net.tordavan.app.fsl.bean;

public class DpShareEquipmentList extends DpResult {
    private DpShareEquipment content;

    public DpShareEquipment getContent() {
        return content;
    }
}
