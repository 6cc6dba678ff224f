/*
 * Turns a list of beans into rows. Each row is a BaseTpl view built by reflection from a template
 * class and filled through setBean. ListViewHelper delivers loaded pages through
 * notifyDataChanged, which replaces or extends the same list object. Subclasses can choose a
 * template per row by overriding getTplClass.
 */
package net.tordavan.app.fsl.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.shizhefei.view.listviewhelper.IDataAdapter;

import java.util.ArrayList;

import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.view.BaseTpl;

/**
 * 列表适配器：每一行是一个 BaseTpl，由 setBean 填充
 */
public class BaseListAdapter<T> extends BaseAdapter implements IDataAdapter<ArrayList<T>> {
    protected AbsListView listView;
    protected Activity activity;
    /**
     * The caller's list object is kept as it is, so anyone holding it sees the loaded items.
     */
    protected ArrayList<T> data;
    protected Class<? extends BaseTpl> tplClass;
    private Runnable runnable;

    public BaseListAdapter(AbsListView listView, Activity activity, ArrayList<T> data, Class<? extends BaseTpl> tplClass, Object extra) {
        this.listView = listView;
        this.activity = activity;
        this.data = data;
        this.tplClass = tplClass;
    }

    @Override
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    @Override
    public void notifyDataChanged(ArrayList<T> data, boolean isRefresh) {
        // A refresh clears the list first and so replaces the rows, while a load-more appends: 10
        // rows plus a page of 10 gives 20, and a refresh of 5 then gives 5.
        if (isRefresh) {
            this.data.clear();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Neither remove nor insert notifies the list; call notifyDataSetChanged afterwards.
     */
    public void remove(T item) {
        data.remove(item);
    }

    public void insert(T item, int index) {
        data.add(index, item);
    }

    /** Handed to every row, which runs it after its action. */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    /** The row template of an item. */
    protected Class<? extends BaseTpl> getTplClass(int position) {
        return tplClass;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends BaseTpl> cls = getTplClass(position);
        BaseTpl tpl;
        // A recycled row is reused only when it is exactly the needed template class; otherwise a
        // new one is built.
        if (convertView != null && convertView.getClass() == cls) {
            tpl = (BaseTpl) convertView;
        } else {
            try {
                // Templates need a public constructor taking a Context; any reflection failure is
                // rethrown as a RuntimeException.
                tpl = cls.getConstructor(Context.class).newInstance(activity);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        tpl.setRunnable(runnable);
        // Every item must be a DpResult, or the cast throws ClassCastException.
        tpl.setBean((DpResult) data.get(position), position);
        return tpl;
    }
}
