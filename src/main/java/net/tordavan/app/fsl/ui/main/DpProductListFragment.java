/*
 * Shows a list of products of one type. getDataSource builds the source from the type, each row is
 * drawn with DpProductTpl, and tapping a row opens a web page titled with the product name at the
 * product's URL.
 */
package net.tordavan.app.fsl.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.fsl.base.BaseListFragment;
import net.tordavan.app.fsl.bean.DpProductList;
import net.tordavan.app.fsl.datasource.DpProductListDataSource;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.view.DpProductTpl;

/**
 * 设备调度
 */

public class DpProductListFragment extends BaseListFragment<DpProductList.DpProduct> implements AdapterView.OnItemClickListener {
    /**
     * Selects which products the data source loads; onCreate restores it from the arguments.
     */
    private int type;
    /** For the system, which recreates the fragment with its arguments, type among them. */
    public DpProductListFragment() {
    }
    /**
     * Also writes the type into the arguments, so when the system recreates the fragment with the
     * no-argument constructor, onCreate recovers the same type.
     */
    public DpProductListFragment(int mType){
        type = mType;
        Bundle args = new Bundle();
        args.putInt("type", mType);
        setArguments(args);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its current value: 0 after the no-argument constructor.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

    }

    @Override
    protected IDataSource<ArrayList<DpProductList.DpProduct>> getDataSource() {
        // Built from the type as it stands when the source is requested.
        return new DpProductListDataSource(_activity,type);
    }

    @Override
    protected Class getTemplateClass() {
        return DpProductTpl.class;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes resultList directly. The item's name becomes the page title and its URL
        // the page to load, both passed in a Bundle.
        DpProductList.DpProduct item = resultList.get(position);
        Bundle params = new Bundle();
        params.putString("title",item.getName());
        params.putString("url",item.getUrl());
        DpUIHelper.jump(getActivity(), DpWebViewActivity.class,params);
    }

}
