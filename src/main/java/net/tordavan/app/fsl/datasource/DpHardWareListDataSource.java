/*
 * Fetches the user's hardware list from DpUrls.QUERYHARDWARELIST using the session command map. It
 * returns the parsed list and throws with the reply's error_code when the reply is not OK.
 */
package net.tordavan.app.fsl.datasource;

import android.content.Context;

import com.google.gson.Gson;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpUrls;

/**
 * 用户的硬件列表（在 ListViewHelper 的工作线程中载入）
 */
public class DpHardWareListDataSource implements IDataSource<ArrayList<DpHardWare>> {
    private final DpAppContext ac;

    public DpHardWareListDataSource(Context context) {
        // Keeps the application context rather than the caller's context; the cast requires the
        // application to be a DpAppContext.
        ac = (DpAppContext) context.getApplicationContext();
    }

    @Override
    public ArrayList<DpHardWare> refresh() throws Exception {
        DpHardWareList list = new Gson().fromJson(DpApiClient.post(DpUrls.QUERYHARDWARELIST, ac.getCommandMap()), DpHardWareList.class);
        if (!list.isOK()) {
            throw new Exception(list.error_code);
        }
        return list.getContent();
    }
}
