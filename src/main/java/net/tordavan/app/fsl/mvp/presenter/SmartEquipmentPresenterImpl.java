/*
 * getInit posts the params to DpUrls.QUERYMYEQUIPMENTALLLIST on a new thread and parses the reply
 * there. It then hands the result to the view on the main thread through a Handler, so the caller
 * never blocks.
 */
package net.tordavan.app.fsl.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.HashMap;

import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.mvp.view.SmartEquipmentView;

/**
 * 智能设备：载入用户的全部硬件及其设备
 */
public class SmartEquipmentPresenterImpl implements SmartEquipmentPresenter {
    private final SmartEquipmentView view;
    /**
     * Bound to the main looper, so the view callbacks run on the UI thread whatever thread calls
     * getInit.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartEquipmentPresenterImpl(SmartEquipmentView view) {
        this.view = view;
    }

    /** The params are the session's request parameters (DpAppContext.getCommandMap). */
    @Override
    public void getInit(final HashMap<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                DpHardWareList list = null;
                String error = null;
                try {
                    list = new Gson().fromJson(DpApiClient.post(DpUrls.QUERYMYEQUIPMENTALLLIST, params), DpHardWareList.class);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                // Copied into finals so the Runnable can capture them; list stays null when the
                // request or parsing throws, and message then holds the exception text.
                final DpHardWareList result = list;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.isOK()) {
                            view.onInitFinished(result);
                        } else {
                            // A parsed reply that is not OK reports its error_code; when no reply
                            // was parsed, the exception message is reported, and it can be null.
                            view.showError(result != null ? result.error_code : message);
                        }
                    }
                });
            }
        }.start();
    }
}
