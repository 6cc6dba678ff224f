/*
 * Binds one motor device row. The on/off control is a plain ImageView drawn from the device's
 * checked flag, and a slider sets a percentage stored as text in remote. On bind the checked flag
 * is forced to follow the select flag, so a selected row always starts on and an unselected one
 * off; later control taps flip checked on their own. The holder keeps the bound device and context
 * so that listeners write back into the device and can read strings after initView returns.
 * setLinster must be called before a select tap.
 */
package net.tordavan.app.fsl.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;

public class DpInMotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    String TAG = "DpInMotoHolder:";

    public ImageView select;// 选中标记
    public ImageView type_iv;// 设备类型图标
    /**
     * An ImageView, not a toggle, so the on/off state lives only in the device and is shown by
     * swapping backgrounds.
     */
    public ImageView control;
    private SeekBar seekBar;
    public TextView title;// 设备标题
    public TextView other_title;// 设备副标题
    public TextView textView;// 控制提示

    private DpEquipment equipment;// 添加信息的设备
    private OnItemCheckLinster linster;
    private Context context;

    public DpInMotoHolder(View itemView) {
        super(itemView);
        select = itemView.findViewById(R.id.link_select);
        type_iv = itemView.findViewById(R.id.link_iv);
        control = itemView.findViewById(R.id.link_control);
        title = itemView.findViewById(R.id.link_title);
        other_title = itemView.findViewById(R.id.link_othertitle);
        textView = itemView.findViewById(R.id.link_textview);
        seekBar = itemView.findViewById(R.id.link_seekbar);
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public void initView(DpEquipment equipment, final Context context, boolean isContain) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // checked is overwritten here from select, which discards any value stored before this
        // bind. For example, a device with select true and checked false binds with checked true.
        if (isContain) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);// 选中背景
                 equipment.setChecked(true);
            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
                 equipment.setChecked(false);
            }
        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
             equipment.setSelect(false);
             equipment.setChecked(false);
        }
        // Must follow the block above so the control shows the flag just adjusted there.
        control.setBackgroundResource(equipment.isChecked() ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote image file named by ico. Otherwise the
        // key type + "_" + ico_num is resolved through deviceControl, with the generic device icon
        // as fallback.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.example/HOMEPRO/file/"
                    + equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            Glide.with(context)
                    .load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }

        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();
    }

    // 不同状态的处理
    private void initTypeAction() {
        // A numeric remote sets the slider and tip text. An empty or non-numeric one is replaced
        // by "50", e.g. "abc" becomes "50", and the slider and tip show 50.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            try {
                seekBar.setProgress(Integer.parseInt(equipment.getRemote()));
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) + Integer.parseInt(equipment.getRemote()) + "%");
            } catch (NumberFormatException e) {
                LogUtils.d(TAG + e.getMessage());
                equipment.setRemote("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) + "50%");
            }

        } else {
            equipment.setRemote("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_moto_tip2) + "50%");
        }
        // A new listener is set on each bind and replaces the one from the previous device, so the
        // callbacks write to the device bound now.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the tip follows the drag; the device is untouched until release.
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) +progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Written only when a touch ends, so setProgress during binding leaves remote
                // alone. For example, releasing at 30 stores "30".
                equipment.setRemote("" + seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.link_select:
                // Flips the select flag and its marker, then reports the adapter position through
                // the listener.
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                     equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                     equipment.setSelect(true);
                }
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" +  equipment.isSelect());
                break;
            case R.id.link_control:
                // The ImageView keeps no state of its own, so the device flag decides the flip and
                // the background is swapped to match.
                if ( equipment.isChecked()) {
                    control.setBackgroundResource(R.drawable.link_equipment_uncheck);
                     equipment.setChecked(false);
                } else {
                    control.setBackgroundResource(R.drawable.link_equipment_check);
                     equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" +  equipment.isChecked());
                break;
        }
    }

    /**
     * Implemented by the list owner, which receives the row position after each select tap.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int postion);

    }
}
