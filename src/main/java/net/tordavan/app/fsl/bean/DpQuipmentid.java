/*
 * Reply envelope with a single uid string, which is read-only and set by parsing.
 */
package net.tordavan.app.fsl.bean;

/**
 * A free equipment number for a device about to be paired.
 */
public class DpQuipmentid extends DpResult {
    private String uid;

    public String getUid() {
        return uid;
    }
}
