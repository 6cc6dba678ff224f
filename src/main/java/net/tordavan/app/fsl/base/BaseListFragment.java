/*
 * Fragment form of the list screen. onCreateView inflates the list layout, wires the helper to
 * getDataSource and to a BaseListAdapter over resultList, and starts loading. Because the adapter
 * works on resultList itself, loaded items appear there in row order. _activity is already set
 * here, since onAttach runs before onCreateView.
 */
package net.tordavan.app.fsl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;
import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;

/**
 * 列表 Fragment：getDataSource() 加载，每行为 getTemplateClass()；resultList 为已加载的数据（下标即行号）。
 * 子类实现 OnItemClickListener 时即为列表的点击监听
 */
public abstract class BaseListFragment<T> extends BaseFragment implements ListViewHelper.OnStateChangeListener<ArrayList<T>> {
    protected ListViewHelper<ArrayList<T>> listViewHelper;
    /**
     * Shared with the adapter, which clears it on every refresh and appends each page.
     */
    protected ArrayList<T> resultList = new ArrayList<T>();

    protected abstract IDataSource<ArrayList<T>> getDataSource();

    protected abstract Class getTemplateClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c_list_button_activity, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        if (this instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        listViewHelper = new ListViewHelper<ArrayList<T>>(list);
        listViewHelper.setDataSource(getDataSource());
        listViewHelper.setAdapter(new BaseListAdapter<T>(list, _activity, resultList, getTemplateClass(), null));
        listViewHelper.setOnStateChangeListener(this);
        // Every new view starts a fresh load, so coming back to the fragment reloads the list.
        listViewHelper.refresh();
        return view;
    }

    @Override
    public void onStartRefresh(IDataAdapter<ArrayList<T>> adapter) {
    }

    @Override
    public void onEndRefresh(IDataAdapter<ArrayList<T>> adapter, ArrayList<T> result) {
    }
}
