/*
 * Meant to be subclassed: onReceive turns a RESULT packet into a ResultObj and passes it to
 * onSuccess only when it is valid, then separately hands any ANFANG_UPDATE value to getAnFang, so
 * one intent can reach both hooks; both hooks do nothing here.
 */
package net.tordavan.app.fsl.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.tordavan.app.fsl.api.command.ResultObj;

/**
 * Receives what the gateway sends (a raw packet under RESULT, broadcast by DeviceControl) and the
 * security state changed from a list row (ANFANG_UPDATE).
 */
public class HostReceiveBroadCast extends BroadcastReceiver {

    public static final String HOST_BROADCAST_ACTION = "net.tordavan.app.fsl.HOST_BROADCAST_ACTION";
    public static final String ANFANG_UPDATE = "anfang_update";
    public static final String RESULT = "result";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packet = intent.getStringExtra(RESULT);
        if (packet != null) {
            ResultObj obj = new ResultObj(packet);
            if (obj.isResultValid()) {
                onSuccess(obj);
            }
        }
        if (intent.hasExtra(ANFANG_UPDATE)) {
            // message is the RESULT extra, which is null when the intent carries none.
            getAnFang(intent.getStringExtra(ANFANG_UPDATE), packet);
        }
    }

    /** A valid packet from the gateway. */
    public void onSuccess(ResultObj obj) {
    }

    public void getAnFang(String status, String message) {
    }
}
