/*
 * Binds the scene list to dp_scene_cell cells, plus one extra last cell while addable is set. Taps
 * on a scene send host_task to the gateway ac.xid and track one running scene in running, which
 * decides each cell's green background. A tap on the add cell opens SceneManageActivity with the
 * area set by addScene or cleared by clearArea. setList, addScene and clearArea change state
 * without refreshing, so the caller triggers the redraw.
 */
package net.tordavan.app.fsl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.ui.scene.SceneManageActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpSceneView;

/**
 * 首页横向的情景列表：点击执行情景，再点正在执行的情景则停止；有权限时末尾为"添加情景"
 */
public class DpSceneAdapter extends RecyclerView.Adapter<DpSceneAdapter.Holder> {
    /**
     * Cast to BaseFragmentActivity on taps and in hideControlTipDlg, so it must be one.
     */
    private final Context context;
    /**
     * Gives deviceControl and the gateway id xid used for scene commands.
     */
    private final DpAppContext ac;
    private ArrayList<DpEquipment> list;
    private boolean addable;
    /**
     * Sent to SceneManageActivity as area_name and area_id; both are null when no area is set.
     */
    private String areaName, areaId;
    /** equipment_no of the scene last run, drawn as running until it is stopped or setAllImage. */
    private String running;

    public DpSceneAdapter(Context context, ArrayList<DpEquipment> list, boolean haspression) {
        this.context = context;
        this.ac = (DpAppContext) context.getApplicationContext();
        this.list = list;
        this.addable = haspression;
    }

    public void setList(ArrayList<DpEquipment> list) {
        this.list = list;
    }

    /** Shows the trailing "add scene" cell when allowed. */
    public void addScene(boolean haspression) {
        this.addable = haspression;
    }

    /** As addScene, for the area whose tab is shown. */
    public void addScene(boolean haspression, String areaName, String areaId) {
        addScene(haspression);
        this.areaName = areaName;
        this.areaId = areaId;
    }

    public void clearArea() {
        areaName = null;
        areaId = null;
    }

    /** Back to the idle look of every cell. */
    public void setAllImage() {
        // Only forgets which scene is drawn as running; no stop command is sent.
        running = null;
        notifyDataSetChanged();
    }

    public void hideControlTipDlg() {
        ((BaseFragmentActivity) context).hideControlTipDlg();
    }

    @Override
    public int getItemCount() {
        // Example: three scenes with addable true give four cells, and position 3, the first past
        // list.size(), is the add cell.
        return list.size() + (addable ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dp_scene_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position < list.size()) {
            final DpEquipment scene = list.get(position);
            holder.scene.getData(context, scene);
            holder.title.setText(scene.getTitle());
            // Both colours are set on every bind because holders are reused, so a recycled cell
            // never keeps a stale green.
            holder.itemView.setBackgroundColor(scene.getEquipment_no().equals(running)
                    ? context.getResources().getColor(R.color.dp_green) : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap runs the scene; a tap on the running one stops it.
                    String value = scene.getEquipment_no().equals(running) ? "off" : "on";
                    // Example: with scene A running, a tap on A sends off and clears running; a
                    // tap on B sends on for B and makes B the running one, and A turns idle
                    // without an off being sent for it.
                    running = "on".equals(value) ? scene.getEquipment_no() : null;
                    // Redraws all cells so the previously running cell loses its green.
                    notifyDataSetChanged();
                    // The scene number goes as the key, SCENE as the type and on or off as the
                    // value, to the gateway ac.xid.
                    ac.deviceControl.host_task(ac.xid, Constant.SENTID, scene.getEquipment_no(), Constant.SCENE, value);
                    ((BaseFragmentActivity) context).showControlTip(context.getString(R.string.yk_not_online));
                }
            });
        } else {
            // The add cell has no scene, so the view gets a new empty DpEquipment.
            holder.scene.getData(context, new DpEquipment());
            holder.title.setText(R.string.add_scene);
            // Cleared because this holder may have shown a running scene before.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // These values are null when addScene was called without an area or after
                    // clearArea.
                    bundle.putString("area_name", areaName);
                    bundle.putString("area_id", areaId);
                    DpUIHelper.jump((BaseFragmentActivity) context, SceneManageActivity.class, bundle);
                }
            });
        }
        // Forces the scene view to redraw with the data just set.
        holder.scene.invalidate();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final DpSceneView scene;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            scene = (DpSceneView) itemView.findViewById(R.id.scene_iv);
            title = (TextView) itemView.findViewById(R.id.scene_title);
        }
    }
}
