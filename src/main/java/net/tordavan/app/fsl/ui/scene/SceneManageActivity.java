/*
 * Runs in one of two modes, chosen by whether the bundle carries "equipment_id". Without it, the
 * screen lists the host's equipment of type "scene" and opens a new instance of itself in edit
 * mode for the tapped one, passing its id and title. With it, the screen loads that scene's steps
 * into items and lets StepAdapter show each step with the holder for its type. It then either
 * saves all steps as JSON or deletes marked steps and reloads. The static Constant.DELETE string
 * is the delete-mode flag, and every reply comes back through onApiSuccess by tag.
 */
package net.tordavan.app.fsl.ui.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneBaseHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneDetiHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneDideHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneDimmingHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneDoorHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneLiangBaHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneLockMotoHolder;
import net.tordavan.app.fsl.adapter.scene_equipment_adapter.DpSceneOutMotoHolder;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.events.UpdateSceneEvent;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 情景管理。无 extras 时列出当前主机的情景；带 equipment_id（情景）时编辑它的步骤：每个设备的动作与延时，
 * 保存到服务器并发送 UpdateSceneEvent；“删除设备”先显示勾选框，再删除勾选的步骤
 */
public class SceneManageActivity extends BaseActivity {
    /**
     * Null in list mode; in edit mode it is the scene's equipment id, sent with every scene
     * request.
     */
    private String scene_id;
    /**
     * Shared by both modes: scene entries in list mode, steps in edit mode. The getSceneDetail
     * reply replaces the reference, and the adapter always reads the current field.
     */
    private ArrayList<DpEquipment> items = new ArrayList<DpEquipment>();
    /**
     * Set only in list mode, while adapter and delete_btn are set only in edit mode, so each is
     * null in the other mode.
     */
    private ListView listView;
    private StepAdapter adapter;
    private Button delete_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scene_id = mBundle == null ? null : mBundle.getString("equipment_id");
        // A null bundle and a bundle without the key both lead to list mode.
        if (scene_id == null) {
            setContentView(R.layout.dp_activity_list);
            ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.scene_manage))
                    .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
            listView = (ListView) findViewById(R.id.list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // Titles and items are filled together in the reply, so the clicked position
                    // indexes items directly.
                    bundle.putString("equipment_id", items.get(position).getEquipment_id());
                    bundle.putString("title", items.get(position).getTitle());
                    DpUIHelper.jump(_activity, SceneManageActivity.class, bundle);
                }
            });
            ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
            // Returning here leaves the edit-mode views and the adapter unset in list mode.
            return;
        }
        setContentView(R.layout.dp_activity_scene_steps);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(mBundle.getString("title"))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
        // Gateways ("host") allow delays up to an hour, other hardware 4.5 s.
        Constant.HARDERWARE_TYPE = ac.currentHardWare == null ? "" : ac.currentHardWare.getHardware_type();
        // Every edit screen starts outside delete mode; the flag is static and would otherwise
        // keep the value from an earlier screen.
        Constant.DELETE = "false";
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StepAdapter();
        recyclerView.setAdapter(adapter);
        delete_btn = (Button) findViewById(R.id.delete_steps);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSteps();
            }
        });
        ac.api.getSceneDetail(scene_id, ac.xid, this);
    }

    @Override
    protected void onDestroy() {
        // Reset on leaving so the static flag does not outlive this screen.
        Constant.DELETE = "false";
        super.onDestroy();
    }

    /**
     * Sends every step, marked or not, in items order as a JSON array of objects with
     * equipment_id, status_valve, delay_time and checked. The reply comes back as "updateScene".
     */
    private void save() {
        ArrayList<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
        for (DpEquipment step : items) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("equipment_id", step.getEquipment_id());
            map.put("status_valve", step.getStatus_valve());
            map.put("delay_time", step.getDelay_time());
            map.put("checked", step.isChecked());
            steps.add(map);
        }
        showLoadingDlg();
        ac.api.updateScene(scene_id, ac.xid, new Gson().toJson(steps), this);
    }

    /** The first tap shows the select marks; the second deletes the marked steps (or just hides the marks). */
    private void deleteSteps() {
        // Any value other than "true", including null, counts as off. So the first tap only enters
        // delete mode and redraws the rows to show the marks.
        if (!"true".equals(Constant.DELETE)) {
            Constant.DELETE = "true";
            delete_btn.setText(R.string.delete_selected);
            adapter.notifyDataSetChanged();
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (DpEquipment step : items) {
            if (step.isSelect()) {
                // Joins marked ids with commas and no leading comma: marked steps 12 and 15 give
                // "12,15".
                ids.append(ids.length() == 0 ? "" : ",").append(step.getEquipment_id());
            }
        }
        // Delete mode ends before any request is sent, so the marks disappear whether or not
        // anything was marked.
        Constant.DELETE = "false";
        delete_btn.setText(R.string.delete_equipment);
        adapter.notifyDataSetChanged();
        // With nothing marked, no request is sent and the tap only leaves delete mode.
        if (ids.length() > 0) {
            // The "deleteSceneEquipment" reply triggers a fresh getSceneDetail, so the list shows
            // what the server kept.
            ac.api.deleteSceneEquipment(scene_id, ids.toString(), this);
        }
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        hideLoadingDlg();
        // A failed reply of any tag only reports the error code; items and the screen stay as they
        // were.
        if (!result.isOK()) {
            ac.handleErrorCode(_activity, result.error_code);
        } else if ("getHostEquipmentlist".equals(tag)) {
            ArrayList<String> titles = new ArrayList<String>();
            for (DpEquipment equipment : ((DpHost) result).getContent()) {
                // Only type "scene" is kept, and titles grows in step with items for the list
                // adapter.
                if ("scene".equals(equipment.getType())) {
                    items.add(equipment);
                    titles.add(equipment.getTitle());
                }
            }
            findViewById(R.id.empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        } else if ("getSceneDetail".equals(tag)) {
            items = ((DpHost) result).getContent();
            adapter.notifyDataSetChanged();
        } else if ("deleteSceneEquipment".equals(tag)) {
            ac.api.getSceneDetail(scene_id, ac.xid, this);
        } else if ("updateScene".equals(tag)) {
            // Posted before finishing; only the updateScene reply ends the edit screen.
            EventBus.getDefault().post(new UpdateSceneEvent());
            DpUIHelper.t(this, getString(R.string.save_success));
            finish();
        }
    }

    /** One row per step, with the holder of its equipment type. */
    class StepAdapter extends RecyclerView.Adapter<DpSceneBaseHolder> implements DpSceneDimmingHolder.OnItemCheckLinster,
            DpSceneDoorHolder.OnItemCheckLinster, DpSceneDideHolder.OnItemCheckLinster, DpSceneDetiHolder.OnItemCheckLinster,
            DpSceneLockMotoHolder.OnItemCheckLinster, DpSceneLiangBaHolder.OnItemCheckLinster,
            DpSceneOutMotoHolder.OnItemCheckLinster {
        /**
         * The index is the view type: getItemViewType returns a type's position here, and
         * onCreateViewHolder switches on types[viewType]. Index 0 holds "" and stands for any
         * unlisted type, so it must stay first.
         */
        private final String[] types = {"", "dimming", "yuemas", "derwen", "dide", "deti", "lockmoto", "inmoto",
                "liangba", "outmoto"};

        @Override
        public int getItemViewType(int position) {
            String type = items.get(position).getType();
            // Starting at 1 leaves index 0 to the final return: "inmoto" gives 7, while an
            // unlisted type gives 0.
            for (int i = 1; i < types.length; i++) {
                if (types[i].equals(type)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public DpSceneBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Types that share a holder share a case: yuemas and derwen use the door holder, and
            // lockmoto and inmoto the lock-motor holder. Dide and deti use the same colour layout
            // with different holders.
            switch (types[viewType]) {
                case "dimming":
                    DpSceneDimmingHolder dimming = new DpSceneDimmingHolder(inflater.inflate(R.layout.dp_item_scene_dimming, parent, false));
                    dimming.setLinster(this);
                    return dimming;
                case "yuemas":
                case "derwen":
                    DpSceneDoorHolder door = new DpSceneDoorHolder(inflater.inflate(R.layout.dp_item_scene_door, parent, false));
                    door.setLinster(this);
                    return door;
                case "dide":
                    DpSceneDideHolder dide = new DpSceneDideHolder(inflater.inflate(R.layout.dp_item_scene_colour, parent, false));
                    dide.setLinster(this);
                    return dide;
                case "deti":
                    DpSceneDetiHolder deti = new DpSceneDetiHolder(inflater.inflate(R.layout.dp_item_scene_colour, parent, false));
                    deti.setLinster(this);
                    return deti;
                case "lockmoto":
                case "inmoto":
                    DpSceneLockMotoHolder moto = new DpSceneLockMotoHolder(inflater.inflate(R.layout.dp_item_scene_lockmoto, parent, false));
                    moto.setLinster(this);
                    return moto;
                case "liangba":
                    DpSceneLiangBaHolder liangba = new DpSceneLiangBaHolder(inflater.inflate(R.layout.dp_item_scene_liangba, parent, false));
                    liangba.setLinster(this);
                    return liangba;
                case "outmoto":
                    DpSceneOutMotoHolder outmoto = new DpSceneOutMotoHolder(inflater.inflate(R.layout.dp_item_scene_outmoto, parent, false));
                    outmoto.setLinster(this);
                    return outmoto;
                // View type 0 gets the base holder with no check listener; onBindViewHolder fills
                // its title.
                default:
                    return new DpSceneBaseHolder(inflater.inflate(R.layout.dp_item_scene, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final DpSceneBaseHolder holder, int position) {
            DpEquipment step = items.get(position);
            // In check state the motor and clothes-rack holders take checked from the delete mark,
            // and no holder shows checked on its control: the step keeps and shows what was saved.
            boolean on = step.isChecked();
            // The checked value must be read before initView, which may change it.
            holder.initView(step, _activity, true);
            step.setChecked(on);
            // link_control is looked up by id; a row with no such view, or with a view of another
            // class, is left as initView drew it.
            View control = holder.itemView.findViewById(R.id.link_control);
            if (control instanceof CompoundButton) {
                ((CompoundButton) control).setChecked(on);
            } else if (control instanceof ImageView) {
                ((ImageView) control).setImageResource(on ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);
            }
            // The colour holders listen to their colour value and leave its tap to onColorChange().
            if (holder instanceof DpSceneDideHolder || holder instanceof DpSceneDetiHolder) {
                // A new listener is set on every bind, replacing the one from the row's previous
                // step; holder is final so the listener can reach the right onColorChange.
                holder.itemView.findViewById(R.id.link_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder instanceof DpSceneDideHolder) {
                            ((DpSceneDideHolder) holder).onColorChange();
                        } else {
                            ((DpSceneDetiHolder) holder).onColorChange();
                        }
                    }
                });
            }
            // Only fallback rows get link_title set here, from the step at this position.
            if (getItemViewType(position) == 0) {
                ((TextView) holder.itemView.findViewById(R.id.link_title)).setText(items.get(position).getTitle());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onItemCheck(int pos) {
        }
    }
}
