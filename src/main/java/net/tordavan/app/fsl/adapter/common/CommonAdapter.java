/*
 * Base for RecyclerView adapters over one list: subclasses create and bind the rows, and the item
 * count always follows datas.size().
 */
package net.tordavan.app.fsl.adapter.common;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 通用适配器：一个数据列表，每项一行
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> datas;

    public CommonAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
