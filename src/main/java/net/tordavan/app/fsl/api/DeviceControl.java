package net.tordavan.app.fsl.api;

import net.tordavan.app.fsl.app.DpAppContext;

public class DeviceControl {
    private final DpAppContext ac;

    public DeviceControl(DpAppContext ac) {
        this.ac = ac;
    }
}
