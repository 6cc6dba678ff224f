package net.tordavan.app.fsl.api;

import net.tordavan.app.fsl.app.DpAppContext;

public class DpApiClient {
    private final DpAppContext ac;

    public DpApiClient(DpAppContext ac) {
        this.ac = ac;
    }
}
