/*
 * Turns each incoming push broadcast into a DpMessage stamped with the receive time and stores it
 * first in MessageTool's saved list. It then hands the message to every listener registered
 * through the static add and remove pair. The listener list is static, so it outlives any single
 * receiver instance, and listeners stay registered until they remove themselves.
 */
package net.tordavan.app.fsl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

import net.tordavan.app.fsl.dp.DpMessage;

/**
 * 接收推送的自定义消息：保存为未读，并通知所有监听者。DpAppContext.startPush 注册它。
 */
public class DpPushMessageReceiver extends BroadcastReceiver {
    /**
     * Shared by all receiver instances; addPushListener keeps each listener in it at most once.
     */
    private static final ArrayList<DpPushMessageReceiverListener> listeners = new ArrayList<DpPushMessageReceiverListener>();

    public static void addPushListener(DpPushMessageReceiverListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removePushListener(DpPushMessageReceiverListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DpMessage message = new DpMessage(intent.getStringExtra(JPushInterface.EXTRA_TITLE),
                intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), System.currentTimeMillis());
        // The message is saved before listeners run, so a listener that reloads from MessageTool
        // already sees it.
        MessageTool.getMessageTool(context).addMessage(message);
        // Loops over a copy, so a listener can add or remove listeners inside updateContent
        // without a ConcurrentModificationException.
        for (DpPushMessageReceiverListener listener : new ArrayList<DpPushMessageReceiverListener>(listeners)) {
            listener.updateContent(message);
        }
    }
}
