/*
 * Binds one equipment row of a scene list: a select marker, a check control, an icon, two titles
 * and three state buttons named open, stop and close. The chosen state is stored in the bean's
 * status_valve as one of those three names, with "stop" used when the status is empty. initView
 * stores the bean and wires every click target to this holder, and onClick then tells the targets
 * apart by view id. Each tap on the select marker toggles the bean's select flag and reports the
 * row position to the listener.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;

public class DpSceneOutMotoHolder extends DpSceneBaseHolder implements View.OnClickListener {


    private Context context;
    public ImageView select;
    public ImageView type_iv;
    public ImageView control;
    public TextView title;
    public TextView other_title;

    public TextView textView;

    /**
     * After a recognised status is bound, the chosen button shows its plain drawable and the other
     * two show their _press variants.
     */
    public ImageView open;
    public ImageView stop;
    public ImageView close;

    /**
     * Bean from the latest bind; every branch of onClick acts on it.
     */
    private DpEquipment equipment;
    private OnItemCheckLinster linster;

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public interface OnItemCheckLinster {
        void onItemCheck(int position);
    }

    public DpSceneOutMotoHolder(View view) {
        super(view);
        select = (ImageView) view.findViewById(R.id.link_select);
        type_iv = (ImageView) view.findViewById(R.id.link_iv);
        control = (ImageView) view.findViewById(R.id.link_control);
        title = (TextView) view.findViewById(R.id.link_title);
        other_title = (TextView) view.findViewById(R.id.link_othertitle);


        open = (ImageView) view.findViewById(R.id.outmoto_open);
        stop = (ImageView) view.findViewById(R.id.outmoto_stop);
        close = (ImageView) view.findViewById(R.id.outmoto_close);

    }

    /**
     * With isScheckstate true, checked is copied from select; with false, both select and checked
     * are cleared. Listeners, the icon, the titles and then the state buttons are bound, and
     * super.initView runs last.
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
        // All five click targets share this holder as their listener; onClick separates them by
        // view id.
        open.setOnClickListener(this);
        stop.setOnClickListener(this);
        close.setOnClickListener(this);
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote file. Otherwise deviceControl supplies
        // the resource keyed type + "_" + ico_num, for example "7_0". The default device drawable
        // shows while loading and on error.
        if(!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())){
            Glide.with(context).load("http://app.homepro.example/HOMEPRO/file/"+equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }else {
            Glide.with(context).load(dpAppContext.deviceControl.getResource(equipment.getType()+"_"+equipment.getIco_num()) ).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();

        super.initView(equipment,context,isScheckstate);

    }

    /**
     * An empty status is treated as stop, and "stop" is written back into the bean. Each matching
     * branch writes back the same name it matched, so the bean's value is unchanged. A value
     * outside the three names leaves the images as they were last set.
     */
    private void initTypeAction() {
        if(TextUtils.isEmpty(equipment.getStatus_valve())){
            open.setImageResource(R.drawable.jdt_window_open_press);
            stop.setImageResource(R.drawable.jdt_window_stop);
            close.setImageResource(R.drawable.jdt_window_close_press);
            equipment.setStatus_valve("stop");
        }else{
            if("open".equals(equipment.getStatus_valve())){
                open.setImageResource(R.drawable.jdt_window_open);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("open");
            }else if("stop".equals(equipment.getStatus_valve())){
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("stop");
            }else if("close".equals(equipment.getStatus_valve())){
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close);
                equipment.setStatus_valve("close");
            }
        }
    }

    /**
     * A state tap sets all three images and stores the new name. For example, tapping close stores
     * "close", shows close plain, and shows open and stop pressed. The control tap only logs the
     * current checked flag. The select tap flips select and its background, then reports
     * getPosition() to the listener.
     */
    @Override
    public void onClick(View v) {
        LogUtils.i("lll", "v.getId()=" + v.getId());
        switch (v.getId()) {
            case R.id.outmoto_open:
                open.setImageResource(R.drawable.jdt_window_open);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("open");
                break;
            case R.id.outmoto_stop:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("stop");
                break;
            case R.id.outmoto_close:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close);
                equipment.setStatus_valve("close");
                break;

            case R.id.link_control:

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
