/*
 * Event carrying an optional title; the no-argument constructor leaves the title null.
 */
package net.tordavan.app.fsl.events;

/**
 * 首页事件：title 为 null 时重新加载主机，否则清空（已退出登录）
 */
public class DpMainEvent {
    private String title;

    public DpMainEvent() {
    }

    public DpMainEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
