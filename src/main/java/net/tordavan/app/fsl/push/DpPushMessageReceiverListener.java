/*
 * Called once for each received push message, after it has been stored.
 */
package net.tordavan.app.fsl.push;

import net.tordavan.app.fsl.dp.DpMessage;

/**
 * 新推送消息的监听
 */
public interface DpPushMessageReceiverListener {
    void updateContent(DpMessage message);
}
