/*
 * Base row holder that stores a no-argument click callback, passed in with the item view when the
 * holder is built.
 */
package net.tordavan.app.fsl.adapter.link_equipment_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DpBaseHolder extends RecyclerView.ViewHolder {

    private OnClickLinster linster;

    public DpBaseHolder(View itemView, OnClickLinster linster) {
        super(itemView);
        this.linster = linster;
    }

    public interface OnClickLinster {
        void onClick();

    }
}
