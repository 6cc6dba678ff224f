/*
 * Binds a scene entry for a dimmable device to a list row whose single seek bar sets a level in
 * percent, stored in the entry's status_valve as a plain number string. initView sets the
 * selection icon, device icon and titles, then initTypeAction shows the stored level.
 * initTypeAction also attaches a listener that updates the label while dragging and writes the
 * level on release. In onClick, taps on the select icon and the toggle update the entry's select
 * and checked flags.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;

public class DpSceneDimmingHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    private ToggleButton control;
    private SeekBar seekBar;
    public TextView textView;
    private Context context;
    private DpEquipment equipment;
    /**
     * Must be set before the select icon is tapped, since onClick calls it unconditionally.
     */
    private OnItemCheckLinster linster;

    public DpSceneDimmingHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        textView = (TextView) itemView.findViewById(R.id.link_textview);
        seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment data, Context context, boolean isUseCache) {
        this.equipment = data;
        this.context = context;
        DpAppContext appContext = (DpAppContext) context.getApplicationContext();

        // With the cache, the entry's existing selection is shown; otherwise it is cleared to
        // unselected.
        if (isUseCache) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            }

        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
        }

        select.setOnClickListener(this);
        control.setOnClickListener(this);

        // ico_num "8" with an ico name loads a server file; otherwise a bundled resource keyed by
        // "type_icoNum" is used.
        if (!TextUtils.isEmpty(data.getIco()) && "8".equals(data.getIco_num())) {
            Glide.with(context).load("http://app.example/HOMEPRO/file/" + data.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(appContext.deviceControl.getResource(data.getType() + "_" + data.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(data.getTitle());
        other_title.setText(data.getSubtitle());

        initTypeAction();
        super.initView(data, context, isUseCache);
    }

    private void initTypeAction() {
        // A stored value is shown on the bar and in the label. If it is not a number, it is
        // replaced by "50", and the bar and label show 50.
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            try {
                seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + Integer.parseInt(equipment.getStatus_valve()) + "%");
            } catch (NumberFormatException e) {
                LogUtils.d(TAG + e.getMessage());
                equipment.setStatus_valve("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + "50%");
            }
        } else {
            // An empty status gets the same 50 default as an unparseable one, so after binding
            // status_valve is a number string.
            equipment.setStatus_valve("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + "50%");
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the thumb; the stored value is left alone until release.
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level is written once per drag, for example "35" after letting go at 35.
                equipment.setStatus_valve(seekBar.getProgress() + "");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // Reports the row position so the owner can react to the new selection.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:

                // The toggle has already switched itself when this runs, so its new state is
                // mirrored into the entry.
                if (!control.isChecked()) {
                    control.setChecked(false);
                    equipment.setChecked(false);
                } else {
                    control.setChecked(true);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            default:
                break;

        }
    }

    /**
     * Set by the owner through setLinster to learn which row's selection changed.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int pos);
    }

}
