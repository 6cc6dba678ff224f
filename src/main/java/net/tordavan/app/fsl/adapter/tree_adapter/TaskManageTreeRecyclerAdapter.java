/*
 * Shows every node in one flat RecyclerView, in the order given, with nothing collapsed. The
 * constructor links each task to its hardware, and onBindViewHolder styles a row by whether it has
 * a parent. In edit mode, task rows get a check box that records into map, which getTasknum and
 * getHs read back. Otherwise task rows get a switch whose flips go to apiListener. The switch is
 * drawn from the node's isOpen at each bind, and notifyDataSwitch redraws one node's row after
 * that value changes.
 */
package net.tordavan.app.fsl.adapter.tree_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;

/**
 * 定时任务树：硬件行下列出其任务；任务行有开关，编辑模式（mode "edit"）下可勾选
 */
public class TaskManageTreeRecyclerAdapter extends RecyclerView.Adapter<TaskManageTreeRecyclerAdapter.Holder> {

    /**
     * Told of each switch flip with the node and its new state; the adapter sends nothing itself.
     */
    public interface ApiListener {
        void onSwitchControl(Node node, boolean ischeck);
    }

    private final Context context;
    /**
     * Every node, hardware and tasks alike, in input order; adapter positions are indexes into
     * this list.
     */
    private final List<Node> nodes = new ArrayList<Node>();
    private final boolean edit;
    private DpAppContext ac;
    private ApiListener apiListener;
    /** task id → checked */
    private final Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public TaskManageTreeRecyclerAdapter(RecyclerView recyclerView, Context context, View.OnClickListener listener, List<Node> datas,
                                         int defaultExpandLevel, String type, String mode, DpAppContext ac) {
        this.context = context;
        // Any mode other than "edit", null included, gives the switch view.
        this.edit = "edit".equals(mode);
        this.ac = ac;
        // The first pass collects hardware nodes (pId 0) by id so the second pass can find each
        // task's parent; a node whose pId names no hardware gets a null parent.
        HashMap<Integer, Node> roots = new HashMap<Integer, Node>();
        for (Node node : datas) {
            if (node.getpId() == 0) {
                roots.put(node.getId(), node);
            }
        }
        for (Node node : datas) {
            node.setParent(roots.get(node.getpId()));
            nodes.add(node);
        }
    }

    public void setAc(DpAppContext ac) {
        this.ac = ac;
    }

    public void setApiListener(ApiListener apiListener) {
        this.apiListener = apiListener;
    }

    /**
     * Returns the live map, not a copy; unchecking stores false rather than removing the id.
     */
    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /** The task numbers of the checked tasks (a number is unique on one hardware only). */
    public Map<String, Boolean> getTasknum() {
        Map<String, Boolean> tasknum = new HashMap<String, Boolean>();
        for (Node node : nodes) {
            // Example: tasks numbered "3" checked on two hardware give the single key "3", while
            // getHs gives both hardware ids.
            if (!node.isRoot() && Boolean.TRUE.equals(map.get(node.getId()))) {
                tasknum.put(node.getTask_num(), true);
            }
        }
        return tasknum;
    }

    /** The hardware ids of the checked tasks. */
    public Set<Integer> getHs() {
        Set<Integer> hs = new HashSet<Integer>();
        for (Node node : nodes) {
            if (!node.isRoot() && Boolean.TRUE.equals(map.get(node.getId()))) {
                // getParent is non-null here because isRoot was false.
                hs.add(node.getParent().getId());
            }
        }
        return hs;
    }

    public void notifyDataSwitch(Node node) {
        // indexOf compares with equals, which Node does not override, so the node must be the same
        // object the constructor received.
        notifyItemChanged(nodes.indexOf(node));
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dp_item_task_node, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Node node = nodes.get(position);
        boolean task = !node.isRoot();
        holder.title.setText(node.getName());
        holder.subtitle.setText(node.getSubtitle());
        holder.subtitle.setVisibility(task ? View.VISIBLE : View.GONE);
        // Tasks are indented 48 pixels, against 16 for hardware.
        holder.itemView.setPadding(task ? 48 : 16, 0, 16, 0);
        // Removing the old listener before setChecked keeps a reused holder from writing the new
        // state into the previous node's map entry.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(task && edit ? View.VISIBLE : View.GONE);
        holder.check.setChecked(Boolean.TRUE.equals(map.get(node.getId())));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.put(node.getId(), isChecked);
            }
        });
        // The same applies to the switch: without this, binding would report a flip to apiListener
        // for the previous node.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setVisibility(task && !edit ? View.VISIBLE : View.GONE);
        // A flip is not written back to isOpen here, so a later bind shows isOpen again.
        holder.toggle.setChecked("1".equals(node.getIsOpen()));
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (apiListener != null) {
                    apiListener.onSwitchControl(node, isChecked);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;
        final CheckBox check;
        final ToggleButton toggle;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.node_title);
            subtitle = (TextView) itemView.findViewById(R.id.node_subtitle);
            check = (CheckBox) itemView.findViewById(R.id.node_check);
            toggle = (ToggleButton) itemView.findViewById(R.id.node_switch);
        }
    }
}
