/*
 * Binds one equipment row of a scene list: a select marker, a check control, an icon, two titles
 * and a seek bar whose value is stored as a decimal string in the bean's status_valve. initView
 * stores the bean and the context, and the seek bar listener and click handler both read those
 * fields, so initView must run first. The select and check flags follow the same rules on bind as
 * in the other scene holders. Dragging the bar updates the percentage label as it moves, but the
 * bean is written only when the drag ends.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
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

public class DpSceneLockMotoHolder extends DpSceneBaseHolder implements View.OnClickListener {


    /**
     * Kept from initView so the seek bar listener can build the label text.
     */
    private Context context;
    public ImageView select;
    public ImageView type_iv;
    public ImageView control;
    public TextView title;
    public TextView other_title;
    private SeekBar seekBar;
    public TextView textView;

    /**
     * Bean from the latest bind; the seek bar listener and onClick both act on it.
     */
    private DpEquipment equipment;
    private OnItemCheckLinster linster;

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public interface OnItemCheckLinster {
        void onItemCheck(int position);
    }

    public DpSceneLockMotoHolder(View view) {
        super(view);

        select = (ImageView) view.findViewById(R.id.link_select);
        type_iv = (ImageView) view.findViewById(R.id.link_iv);
        control = (ImageView) view.findViewById(R.id.link_control);
        title = (TextView) view.findViewById(R.id.link_title);
        other_title = (TextView) view.findViewById(R.id.link_othertitle);
        textView = (TextView) view.findViewById(R.id.link_textview);
        seekBar = (SeekBar)view.findViewById(R.id.link_seekbar);

    }

    /**
     * With isScheckstate true, checked is copied from select; with false, both flags are cleared.
     * Listeners, the icon and the titles are then set, and the bar is then bound from status_valve
     * before super.initView runs.
     */
    @Override
    public void initView(DpEquipment equipment,Context context,boolean isScheckstate) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext dpAppContext = (DpAppContext) context.getApplicationContext();
        if (isScheckstate) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                equipment.setChecked(true);
            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                equipment.setChecked(false);
            }
        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
            equipment.setChecked(false);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote file. Otherwise the icon comes from
        // deviceControl under the key type + "_" + ico_num, for example "3_1". The default device
        // drawable covers loading and errors.
        if(!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())){
            Glide.with(context).load("http://app.homepro.example/HOMEPRO/file/"+equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }else {
            Glide.with(context).load(dpAppContext.deviceControl.getResource(equipment.getType()+"_"+equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();
        super.initView(equipment,context,isScheckstate);
    }

    /**
     * A status of "30" puts the bar at 30 and the label at the tip2 text followed by "30%". An
     * empty or non-numeric status is replaced by "50", and the bar and label show 50.
     */
    private void initTypeAction() {

        if(!TextUtils.isEmpty(equipment.getStatus_valve())){
            try {
                // The setProgress calls here run before the new listener is attached, so a
                // listener from an earlier bind may fire; it only rewrites the label.
                seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
                textView.setText(context.getString(R.string.link_equipment_moto_tip2 )+ Integer.parseInt(equipment.getStatus_valve())+"%");
            }catch (NumberFormatException e) {
                LogUtils.d(TAG+e.getMessage());
                equipment.setStatus_valve("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_moto_tip2 ) + "50%");
            }
        }else{
            equipment.setStatus_valve("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_moto_tip2 ) + "50%");
        }

        // A fresh listener replaces any earlier one on each bind. It reads the holder's equipment
        // and context fields, so it always acts on the most recently bound bean.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    DpSceneLockMotoHolder.this.textView.setText(DpSceneLockMotoHolder.this.context.getString(R.string.link_equipment_moto_tip2 ) + progress+"%");
                LogUtils.d("lockmoto:"+getItemViewType());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                equipment.setStatus_valve(seekBar.getProgress()+"");
            }
        });
    }



    /**
     * The control tap flips checked and swaps its image. The select tap flips select and its
     * background, then reports getPosition() to the listener set through setLinster.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_control:
                if (equipment.isChecked()) {
                    control.setImageResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                } else {
                    control.setImageResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
        }
    }
}
