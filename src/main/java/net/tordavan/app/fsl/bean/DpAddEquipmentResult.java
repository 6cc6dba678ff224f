package net.tordavan.app.fsl.bean;

/**
 * Reply to adding an equipment: carries the new equipment_id.
 */
public class DpAddEquipmentResult extends DpEquipment {
}
