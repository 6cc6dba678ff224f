/*
 * List screen with a top bar whose rows use different templates. onCreate wires a ListViewHelper
 * to the subclass's data source and to an adapter that picks a template for each row from
 * getTemplateClasses, then starts loading. The refresh hooks are empty for subclasses to override.
 */
package net.tordavan.app.fsl.base;

import android.os.Bundle;
import android.widget.ListView;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;
import com.shizhefei.view.listviewhelper.ListViewHelper;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.view.BaseTpl;

/**
 * 标题栏加列表的页面，每行按其数据选用 getTemplateClasses() 中的一个模板：没有设备的硬件为标题行
 * （第一个模板），其余为第二个模板
 */
public abstract class BaseMultiTypeListActivity<T> extends BaseActivity implements ListViewHelper.OnStateChangeListener<ArrayList<T>> {
    protected ListViewHelper<ArrayList<T>> listViewHelper;

    protected abstract IDataSource<ArrayList<T>> getDataSource();

    protected abstract ArrayList<Class> getTemplateClasses();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_topbar_list_activity);
        final ArrayList<Class> templates = getTemplateClasses();
        ListView list = (ListView) findViewById(R.id.list);
        listViewHelper = new ListViewHelper<ArrayList<T>>(list);
        listViewHelper.setDataSource(getDataSource());
        // No single template is passed; getTplClass below picks one for each row.
        listViewHelper.setAdapter(new BaseListAdapter<T>(list, this, new ArrayList<T>(), null, null) {
            @Override
            public int getViewTypeCount() {
                // One view type per template, so ListView recycles only rows of the same type.
                return templates.size();
            }

            @Override
            public int getItemViewType(int position) {
                T item = getItem(position);
                boolean title = item instanceof DpHardWare && ((DpHardWare) item).getEquipments().isEmpty();
                // Type 0 marks a title row and every other row takes the last index; with three
                // templates, a hardware that has equipment gets type 2, so a middle template is
                // never chosen.
                return title ? 0 : templates.size() - 1;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected Class<? extends BaseTpl> getTplClass(int position) {
                // Maps the view type straight to its template, so the recycled type and the built
                // class always match.
                return templates.get(getItemViewType(position));
            }
        });
        listViewHelper.setOnStateChangeListener(this);
        listViewHelper.refresh();
    }

    @Override
    public void onStartRefresh(IDataAdapter<ArrayList<T>> adapter) {
    }

    @Override
    public void onEndRefresh(IDataAdapter<ArrayList<T>> adapter, ArrayList<T> result) {
    }
}
