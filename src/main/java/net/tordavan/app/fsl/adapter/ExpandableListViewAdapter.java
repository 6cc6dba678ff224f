/*
 * Lists hardware as expandable groups and their equipment as rows, where childArray.get(i) holds
 * the rows of groupArray.get(i). Groups use the platform layout simple_expandable_list_item_1.
 * Rows use dp_item_check_row and show a tick or a circle from isChecked only while editable is on.
 * Ids are plain positions, so they are reported as unstable.
 */
package net.tordavan.app.fsl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;

/**
 * 全部设备：硬件为组，设备为行；编辑模式下行显示勾选状态
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<DpHardWare> groupArray;
    private ArrayList<ArrayList<DpEquipment>> childArray;
    private boolean editable;

    public ExpandableListViewAdapter(Context context, ArrayList<DpHardWare> groupArray, ArrayList<ArrayList<DpEquipment>> childArray) {
        this.context = context;
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    /**
     * Only sets the flag; rows already on screen keep their look until the list calls getChildView
     * again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Swaps both lists together so groups and rows stay paired by index, then redraws.
     */
    public void notifyDataSetChanged(ArrayList<DpHardWare> groupArray, ArrayList<ArrayList<DpEquipment>> childArray) {
        this.groupArray = groupArray;
        this.childArray = childArray;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list at its index has no rows; for example, three groups and two lists
        // give group 2 zero rows.
        return groupPosition < childArray.size() ? childArray.get(groupPosition).size() : 0;
    }

    @Override
    public DpHardWare getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public DpEquipment getChild(int groupPosition, int childPosition) {
        // Throws if either index is out of range, so callers pass positions within the counts
        // above.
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
            // Views are inflated once and then reused through convertView, so every field is set
            // again below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dp_item_check_row, parent, false);
        }
        DpEquipment equipment = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.row_title)).setText(equipment.getTitle());
        TextView check = (TextView) convertView.findViewById(R.id.row_check);
        // Set to GONE outside edit mode, so the mark takes no space.
        check.setVisibility(editable ? View.VISIBLE : View.GONE);
        // isChecked is read at each bind, so a change on the bean shows after the next redraw.
        check.setText(equipment.isChecked() ? "✓" : "○");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
