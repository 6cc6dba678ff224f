/*
 * Saves push messages as one JSON array string under a single preferences key, newest first, with
 * Gson converting between the stored text and a list of DpMessage. Every read parses the whole
 * array and every write replaces it, so callers change messages by loading, editing and saving the
 * full list.
 */
package net.tordavan.app.fsl.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tordavan.app.fsl.app.DpAppConfig;
import net.tordavan.app.fsl.dp.DpMessage;

/**
 * 收到的推送消息及其已读状态，保存在 DpAppConfig 中
 */
public class MessageTool {
    private static final String KEY = "push_messages";
    /**
     * Created on first use and reused after that; it keeps the application context, not the
     * caller's.
     */
    private static MessageTool messageTool;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private MessageTool(Context context) {
        sp = DpAppConfig.getSharedPreferences(context.getApplicationContext());
    }

    public static MessageTool getMessageTool(Context context) {
        if (messageTool == null) {
            messageTool = new MessageTool(context);
        }
        return messageTool;
    }

    public ArrayList<DpMessage> getMessages() {
        // A missing key reads as the empty array text, so a fresh install gives an empty list.
        return gson.fromJson(sp.getString(KEY, "[]"), new TypeToken<ArrayList<DpMessage>>() {
        }.getType());
    }

    public void saveMessages(ArrayList<DpMessage> messages) {
        // commit writes synchronously, so the next getMessages already sees the change.
        sp.edit().putString(KEY, gson.toJson(messages)).commit();
    }

    public void addMessage(DpMessage message) {
        ArrayList<DpMessage> list = getMessages();
        // Inserting at index 0 keeps the list newest first.
        list.add(0, message);
        saveMessages(list);
    }

    /**
     * True as soon as one stored message is unread; false for an empty list.
     */
    public boolean hasNoReadMessage() {
        for (DpMessage message : getMessages()) {
            if (!message.isRead()) {
                return true;
            }
        }
        return false;
    }
}
