/*
 * Lets the user choose which of a host's devices a timed task drives. The host's equipment list is
 * loaded once and filtered by layoutOf to the types that have a row layout. EquipmentAdapter shows
 * them, and selection is read from each DpEquipment. Confirming returns the selected entries, in
 * list order, as the "equipments" extra that DpEditTaskActivty reads. layoutOf is the single
 * mapping from type to row, and its result doubles as the adapter's view type.
 */
package net.tordavan.app.fsl.ui.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.adapter.link_equipment_adapter.DpDimmingHolder;
import net.tordavan.app.fsl.adapter.link_equipment_adapter.DpDoorHolder;
import net.tordavan.app.fsl.adapter.link_equipment_adapter.DpInMotoHolder;
import net.tordavan.app.fsl.adapter.link_equipment_adapter.DpLiangBaHolder;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;
import net.tordavan.app.fsl.widget.swiperecyclerview.SwipeRecyclerView;

/**
 * 定时任务执行的设备：列出主机下可定时的设备（调光、开关、电机、晾霸），选中并设好状态后，
 * 确定返回选中的设备 equipments（checked 为开/关，remote 为亮度、开度或模式）
 */
public class DpSetEquipmentConditionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.timer_tips)
    TextView timerTips;

    /**
     * Holds only types with a non-zero layoutOf; the confirm tap and onItemCheck read selection
     * back from these entries.
     */
    private final ArrayList<DpEquipment> equipments = new ArrayList<>();
    /**
     * Reads equipments through the outer field, so appending and notifying is enough to show rows.
     */
    private final EquipmentAdapter adapter = new EquipmentAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_set_equipment_condition);
        ButterKnife.bind(this);
        topbar.setTitle(getString(R.string.task_equipment_title))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.ok), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The host is identified by both extras passed from the task editor.
        ac.api.getHostEquipmentlist(mBundle.getString("hardware_id"), mBundle.getString("hardware_no"), this);
    }

    @Override
    public void onApiSuccess(DpResult result, String API) {
        super.onApiSuccess(result, API);
        if (!result.isOK()) {
            ac.handleErrorCode(_activity, result.error_code);
        } else if ("getHostEquipmentlist".equals(API)) {
            for (DpEquipment equipment : ((DpHost) result).getContent()) {
                // Types with no row layout are dropped, so no row ever has view type 0.
                if (layoutOf(equipment.getType()) != 0) {
                    equipments.add(equipment);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // Keeps list order; with nothing selected, an empty list is still returned, which
                // the editor's save() rejects.
                ArrayList<DpEquipment> selected = new ArrayList<>();
                for (DpEquipment equipment : equipments) {
                    if (equipment.isSelect()) {
                        selected.add(equipment);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipments", selected);
                // Only this path sets RESULT_OK; leaving by the back button returns without it, so
                // the editor keeps its previous list.
                setResult(RESULT_OK, bundle);
                finish();
                break;
        }
    }

    /** 设备类型对应的行，0 为不能定时的类型 */
    static int layoutOf(String type) {
        // type must not be null, since a String switch on null throws NullPointerException. The
        // layout resource id is returned so it can serve as the view type: a dimming device gives
        // R.layout.link_item_dimming, and an unlisted type gives 0.
        switch (type) {
            case Constant.DIMMING:
                return R.layout.link_item_dimming;
            case Constant.SWITCH:
            // These four types share the on/off row.
            case Constant.DANHUO:
            case Constant.JACK:
            case Constant.VALVE:
                return R.layout.link_item_door;
            case Constant.INMOTO:
            case Constant.LOCKMOTO:
                return R.layout.link_item_inmoto;
            case Constant.LIANGBA:
                return R.layout.link_item_liangba;
            default:
                return 0;
        }
    }

    class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            DpDimmingHolder.OnItemCheckLinster, DpDoorHolder.OnItemCheckLinster, DpInMotoHolder.OnItemCheckLinster,
            DpLiangBaHolder.OnItemCheckLinster {

        @Override
        public int getItemViewType(int position) {
            return layoutOf(equipments.get(position).getType());
        }

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is itself the layout id from layoutOf, so it is inflated directly.
            View view = LayoutInflater.from(_activity).inflate(viewType, parent, false);
            if (viewType == R.layout.link_item_dimming) {
                DpDimmingHolder holder = new DpDimmingHolder(view);
                holder.setLinster(this);
                return holder;
            } else if (viewType == R.layout.link_item_door) {
                DpDoorHolder holder = new DpDoorHolder(view);
                holder.setLinster(this);
                return holder;
            } else if (viewType == R.layout.link_item_inmoto) {
                DpInMotoHolder holder = new DpInMotoHolder(view);
                holder.setLinster(this);
                return holder;
            }
            // Any other view type is the link_item_liangba row, since the list only holds the four
            // layouts and this is the last.
            DpLiangBaHolder holder = new DpLiangBaHolder(view);
            holder.setLinster(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DpEquipment equipment = equipments.get(position);
            // Each holder class has its own initView, so the call is chosen by class; every row is
            // drawn with true as the third argument.
            if (holder instanceof DpDimmingHolder) {
                ((DpDimmingHolder) holder).initView(equipment, _activity, true);
            } else if (holder instanceof DpDoorHolder) {
                ((DpDoorHolder) holder).initView(equipment, _activity, true);
            } else if (holder instanceof DpInMotoHolder) {
                ((DpInMotoHolder) holder).initView(equipment, _activity, true);
            } else {
                ((DpLiangBaHolder) holder).initView(equipment, _activity, true);
            }
        }

        /** 选中数量显示在提示里 */
        @Override
        public void onItemCheck(int postion) {
            // Recounts all entries on every check, so selecting and unselecting both stay correct:
            // three selected rows give task_selected_equipment with 3.
            int count = 0;
            for (DpEquipment equipment : equipments) {
                count += equipment.isSelect() ? 1 : 0;
            }
            timerTips.setText(getString(R.string.task_selected_equipment, count));
        }
    }
}
