/*
 * Event carrying one state string, fixed when it is constructed.
 */
package net.tordavan.app.fsl.events;

/**
 * 空页面事件："unload" 未登录，其他为无设备
 */
public class LoadEmptyEvent {
    private String state;

    public LoadEmptyEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
