/*
 * Requests the products of one type from DpUrls.QUERYSINGLEPRODUCTLIST and returns the parsed
 * list, throwing with error_code if the reply is not OK.
 */
package net.tordavan.app.fsl.datasource;

import android.app.Activity;

import com.google.gson.Gson;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;
import java.util.HashMap;

import net.tordavan.app.fsl.api.DpApiClient;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpProductList;
import net.tordavan.app.fsl.bean.DpUrls;

/**
 * 产品列表：the products of one type (DpUrls.QUERYSINGLEPRODUCTLIST), first page.
 */
public class DpProductListDataSource implements IDataSource<ArrayList<DpProductList.DpProduct>> {
    private DpAppContext ac;
    private int type;

    public DpProductListDataSource(Activity activity, int type) {
        ac = (DpAppContext) activity.getApplication();
        this.type = type;
    }

    @Override
    public ArrayList<DpProductList.DpProduct> refresh() throws Exception {
        // type is sent as decimal text, so 3 becomes "3". page is fixed at "1", so this source
        // never asks for a later page.
        HashMap<String, String> params = ac.getCommandMap();
        params.put("type", String.valueOf(type));
        params.put("page", "1");
        DpProductList list = new Gson().fromJson(DpApiClient.post(DpUrls.QUERYSINGLEPRODUCTLIST, params), DpProductList.class);
        if (!list.isOK()) {
            throw new Exception(list.error_code);
        }
        return list.getContent();
    }
}
