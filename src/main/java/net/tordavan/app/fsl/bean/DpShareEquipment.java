package net.tordavan.app.fsl.bean;

/**
 * A hardware received by its share code.
 */
public class DpShareEquipment extends DpHardWare {
}
