/*
 * Shows an area's sub-areas as groups titled with getChild_name, each over its equipment rows,
 * where childArray.get(i) belongs to groupArray.get(i). Rows are DpAreaEquipmentTpl views built in
 * code and filled by setBean. getDate returns every row's equipment in one list.
 */
package net.tordavan.app.fsl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.fsl.bean.DpArea_Child;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.view.DpAreaEquipmentTpl;

/**
 * 区域内的子区域（组）及其设备（行）
 */
public class PlotExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<DpArea_Child> groupArray;
    private ArrayList<ArrayList<DpEquipment>> childArray;

    public PlotExpandableListViewAdapter(Context context, ArrayList<DpArea_Child> groupArray, ArrayList<ArrayList<DpEquipment>> childArray) {
        this.context = context;
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    /**
     * Neither setter refreshes or checks the other list, so groups and rows stay paired only if
     * both are set before the list redraws.
     */
    public void setGroupArray(ArrayList<DpArea_Child> groupArray) {
        this.groupArray = groupArray;
    }

    public void setChildArray(ArrayList<ArrayList<DpEquipment>> childArray) {
        this.childArray = childArray;
    }

    /** Every row's equipment, group by group. */
    public List<DpEquipment> getDate() {
        // Example: rows [[a, b], [c]] give [a, b, c]; the result is a new list, but it holds the
        // same bean objects.
        List<DpEquipment> list = new ArrayList<DpEquipment>();
        for (ArrayList<DpEquipment> children : childArray) {
            list.addAll(children);
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a row list at its index shows no rows.
        return groupPosition < childArray.size() ? childArray.get(groupPosition).size() : 0;
    }

    @Override
    public DpArea_Child getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public DpEquipment getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group views are reused through convertView; only the title is set again.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getChild_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a DpAreaEquipmentTpl; any other view
        // is replaced by a new one.
        DpAreaEquipmentTpl tpl = convertView instanceof DpAreaEquipmentTpl ? (DpAreaEquipmentTpl) convertView : new DpAreaEquipmentTpl(context);
        // Passes the row's position within its group, not across groups, so the first row of every
        // group gets 0.
        tpl.setBean(getChild(groupPosition, childPosition), childPosition);
        return tpl;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
