/*
 * Binds one row for a device with three mutually exclusive modes, dry, hotwind and coldwind, plus
 * a select marker and an on/off control. remote holds the current mode name. initView draws the
 * mode icons from it, and a tap on any mode icon rewrites both the icons and remote. As in the
 * motor row, binding forces checked to follow select, and the control is an ImageView drawn from
 * that flag. The holder keeps the bound device so that every tap writes into it, and setLinster
 * must be called before a select tap.
 */
package net.tordavan.app.fsl.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;

public class DpLiangBaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView select;// 选中标记
    public ImageView type_iv;// 设备类型图标
    public ImageView control;
    public TextView title;// 设备标题
    public TextView other_title;// 设备副标题
    /**
     * The active mode icon shows its plain drawable, and the other two show their "3" drawables.
     */
    public ImageView dry;
    public ImageView hotwind;
    public ImageView coldwind;

    /**
     * Replaced on each bind, so the click handlers act on the device currently shown.
     */
    private DpEquipment equipment;// 添加信息的设备
    private OnItemCheckLinster linster;

    public DpLiangBaHolder(View itemView) {
        super(itemView);
        select = itemView.findViewById(R.id.link_select);
        type_iv = itemView.findViewById(R.id.link_iv);
        control = itemView.findViewById(R.id.link_control);
        title = itemView.findViewById(R.id.link_title);
        other_title = itemView.findViewById(R.id.link_othertitle);
        dry = itemView.findViewById(R.id.liangba_dry);
        hotwind = itemView.findViewById(R.id.liangba_hotwind);
        coldwind = itemView.findViewById(R.id.liangba_coldwind);
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public void initView(DpEquipment equipment, final Context context, boolean isContain) {
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // When isContain is true, checked is copied from select. When it is false, both flags are
        // cleared, so the control below starts off.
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
        // The switch background is set from isChecked after that flag is adjusted above, so the
        // order of these two blocks matters.
        if ( equipment.isChecked()) {
            control.setBackgroundResource(R.drawable.link_equipment_check);
        } else {
            control.setBackgroundResource(R.drawable.link_equipment_uncheck);

        }

        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote image file named by ico. Otherwise the
        // key type + "_" + ico_num goes through deviceControl; both paths fall back to the generic
        // device icon.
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
        // An empty remote defaults to dry and writes "dry", so the device carries a mode even if
        // no mode icon is ever tapped. A non-empty value other than the three names changes none
        // of the three icons.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            if ("dry".equals(equipment.getRemote())) {
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
            } else if ("hotwind".equals(equipment.getRemote())) {
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
            } else if ("coldwind".equals(equipment.getRemote())) {
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
            }
        } else {
            dry.setImageResource(R.drawable.dry);
            hotwind.setImageResource(R.drawable.hotwind3);
            coldwind.setImageResource(R.drawable.coldwind3);
            equipment.setRemote("dry");
        }
        // The three mode icons share this holder's onClick, which tells them apart by view id.
        dry.setOnClickListener(this);
        hotwind.setOnClickListener(this);
        coldwind.setOnClickListener(this);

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
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" +  equipment.isSelect());
                break;
            case R.id.link_control:
                // The ImageView keeps no state, so the device flag decides the flip and the
                // background is swapped to match.
                if ( equipment.isChecked()) {
                    control.setBackgroundResource(R.drawable.link_equipment_uncheck);
                     equipment.setChecked(false);
                } else {
                    control.setBackgroundResource(R.drawable.link_equipment_check);
                     equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" +  equipment.isChecked());
                break;
            // Each mode case makes the tapped icon active, sets the other two to their "3"
            // drawables and stores the mode name. For example, tapping hot wind stores "hotwind",
            // and tapping the active mode again rewrites the same state.
            case R.id.liangba_dry:
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setRemote("dry");
                break;
            case R.id.liangba_hotwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setRemote("hotwind");
                break;
            case R.id.liangba_coldwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
                equipment.setRemote("coldwind");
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
