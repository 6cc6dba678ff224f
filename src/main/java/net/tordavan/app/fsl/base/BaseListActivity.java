/*
 * Base for list screens. onCreate sets the layout, wires a ListViewHelper to the subclass's data
 * source and to an adapter that draws each row with the subclass's template, then starts the first
 * load. The refresh start and end hooks are empty for subclasses to override.
 */
package net.tordavan.app.fsl.base;

import android.os.Bundle;
import android.widget.ListView;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;
import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;

/**
 * 列表页面：布局中的 list 由 ListViewHelper 通过 getDataSource() 加载，每行为 getTemplateClass()
 */
public abstract class BaseListActivity<T> extends BaseActivity implements ListViewHelper.OnStateChangeListener<ArrayList<T>> {
    protected ListViewHelper<ArrayList<T>> listViewHelper;
    private int layoutId = R.layout.c_list_button_activity;

    /**
     * Must be called before super.onCreate, which inflates layoutId; any later call has no effect.
     * The layout needs a ListView with id list.
     */
    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Called once, in onCreate, after the layout is set.
     */
    protected abstract IDataSource<ArrayList<T>> getDataSource();

    protected abstract Class getTemplateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ListView list = (ListView) findViewById(R.id.list);
        listViewHelper = new ListViewHelper<ArrayList<T>>(list);
        listViewHelper.setDataSource(getDataSource());
        listViewHelper.setAdapter(createAdapter(list));
        listViewHelper.setOnStateChangeListener(this);
        // Loading begins at once, so the data source must be usable by the end of onCreate.
        listViewHelper.refresh();
    }

    /**
     * Override to supply another adapter; the default starts from an empty list that the helper
     * fills.
     */
    protected BaseListAdapter<T> createAdapter(ListView list) {
        return new BaseListAdapter<T>(list, this, new ArrayList<T>(), getTemplateClass(), null);
    }

    @Override
    public void onStartRefresh(IDataAdapter<ArrayList<T>> adapter) {
    }

    @Override
    public void onEndRefresh(IDataAdapter<ArrayList<T>> adapter, ArrayList<T> result) {
    }
}
