/*
 * A serializable push message whose title, content and time are fixed at construction; read starts
 * false and is the only field that can change.
 */
package net.tordavan.app.fsl.dp;

import java.io.Serializable;

/**
 * 推送消息
 */
public class DpMessage implements Serializable {
    private String title;
    private String content;
    private long time;
    private boolean read;

    public DpMessage(String title, String content, long time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
