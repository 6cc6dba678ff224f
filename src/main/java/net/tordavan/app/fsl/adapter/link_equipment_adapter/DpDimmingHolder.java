/*
 * Binds one dimmable device row in a RecyclerView list. initView copies the device's select flag,
 * on/off flag, icon, titles and brightness onto the row, then wires the tap and slider listeners.
 * The holder keeps the bound DpEquipment and writes user changes straight back into it, so the
 * list owner reads edits from the same objects it passed in. Brightness is kept as a decimal
 * string in the device's remote field.
 */
package net.tordavan.app.fsl.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class DpDimmingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    String TAG = "DpDimmingHolder:";

    public ImageView select;// 选中标记
    public ImageView type_iv;// 设备类型图标
    private ToggleButton control;
    private SeekBar seekBar;
    public TextView title;// 设备标题
    public TextView other_title;// 设备副标题
    public TextView textView;// 控制提示

    /**
     * Replaced on every initView call, so the listeners always act on the device currently bound
     * to this recycled row.
     */
    private DpEquipment equipment;// 添加信息的设备
    private OnItemCheckLinster linster;
    /**
     * Kept for the string lookups in the slider callbacks, which run after initView returns.
     */
    private Context context;

    public DpDimmingHolder(View itemView) {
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

    /**
     * When isContain is false, the device's select flag is cleared in the data as well as drawn
     * unselected. When it is true, the marker only mirrors the flag that is already stored.
     */
    public void initView(DpEquipment equipment, final Context context, boolean isContain) {
          this.equipment = equipment;
        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();

        if (isContain) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);// 选中背景
            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
            }
        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
             equipment.setSelect(false);
        }
        // setChecked does not fire the click listener, so binding never changes the device's flags
        // here.
        control.setChecked(equipment.isChecked());
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote image file named by ico. Otherwise the
        // key is type, then an underscore, then ico_num (type "5" and ico_num "1" give "5_1"),
        // resolved through the app's deviceControl. Both paths show the generic device icon while
        // loading and on error.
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
        // A numeric remote becomes the slider position and tip text. An empty or non-numeric one
        // is replaced by "50", and the slider and tip show 50.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            try {

                seekBar.setProgress(Integer.parseInt(equipment.getRemote()));
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2)+Integer.parseInt(equipment.getRemote())+"%");
            } catch (NumberFormatException e) {
                LogUtils.d(TAG+e.getMessage());
                equipment.setRemote("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2)+"50%");
            }

        }else {
            equipment.setRemote("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_dimming_tip2)+"50%");
        }
        // A new listener is set on each bind and replaces the one left from any device this row
        // showed before.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the tip changes while the user drags; the device is not touched until the
                // touch ends.
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2)+progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished touch writes the value, so the setProgress calls made while
                // binding never change remote. For example, releasing at 73 stores "73".
                equipment.setRemote(""+seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                // Flips the select flag and its marker together, then reports the adapter
                // position. setLinster must have been called first, because the listener is used
                // without a null check.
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
                // The ToggleButton flips its own checked state before this listener runs, so
                // isChecked already holds the new value and is copied to the device.
                if (!control.isChecked()) {
                    control.setChecked(false);
                     equipment.setChecked(false);
                } else {
                    control.setChecked(true);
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
