/*
 * Binds one equipment row of a scene list: a select marker, a check control, an icon, two titles
 * and three mode buttons (dry, hotwind, coldwind) of which only one is highlighted. initView must
 * run before any click, because every click handler reads and writes the equipment bean that
 * initView stores. The chosen mode is kept as a name in the bean's status_valve, and the check and
 * select flags are kept on the bean too, so the bean rather than the views holds the row's state
 * between binds. Each tap on the select marker is reported, with the row position, to the listener
 * set through setLinster.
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

public class DpSceneLiangBaHolder extends DpSceneBaseHolder implements View.OnClickListener {


    public ImageView select;
    public ImageView type_iv;
    public ImageView control;
    public TextView title;
    public TextView other_title;


    public ImageView dry;
    public ImageView hotwind;
    public ImageView coldwind;

    /**
     * Bean from the latest initView call; each bind replaces it, so later clicks change whichever
     * item was bound last.
     */
    private DpEquipment equipment;
    /**
     * Receives select taps; it must be set before the select marker can be tapped, since onClick
     * calls it directly.
     */
    private OnItemCheckLinster linster;

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    /**
     * Callback that gets the position of the row whose select flag was just toggled.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int position);
    }

    public DpSceneLiangBaHolder(View view) {
        super(view);

        select = (ImageView) view.findViewById(R.id.link_select);
        type_iv = (ImageView) view.findViewById(R.id.link_iv);
        control = (ImageView) view.findViewById(R.id.link_control);
        title = (TextView) view.findViewById(R.id.link_title);
        other_title = (TextView) view.findViewById(R.id.link_othertitle);


        dry = (ImageView) view.findViewById(R.id.liangba_dry);
        hotwind = (ImageView) view.findViewById(R.id.liangba_hotwind);
        coldwind = (ImageView) view.findViewById(R.id.liangba_coldwind);

    }

    /**
     * Rebinds all views from the bean. When isScheckstate is true, checked is copied from select,
     * so a selected row comes up checked; when it is false, both flags are cleared and the row
     * loses any earlier choice. The control image then follows checked. Click listeners are set
     * again on each bind; they act on the equipment field, which this call replaces.
     */
    @Override
    public void initView(DpEquipment equipment, Context context, boolean isScheckstate) {
        this.equipment = equipment;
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

        if (equipment.isChecked()) {
            control.setImageResource(R.drawable.link_equipment_check);
        } else {
            control.setImageResource(R.drawable.link_equipment_uncheck);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);

        // A non-empty ico together with ico_num "8" loads a remote file named by ico. Any other
        // case asks deviceControl for a resource keyed type + "_" + ico_num, so type "5" with
        // ico_num "2" gives the key "5_2". Both paths show the default device drawable while
        // loading and on error.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.homepro.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(dpAppContext.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        // Mode images are set, and an empty status_valve is defaulted to dry, before
        // super.initView runs.
        initTypeAction();
        super.initView(equipment, context, isScheckstate);
    }

    /**
     * Highlights the mode named in status_valve. The chosen button gets its plain drawable and the
     * other two get their "3" variants. An empty status is treated as dry, and "dry" is written
     * back into the bean. A non-empty value other than the three names leaves all three images as
     * they were.
     */
    private void initTypeAction() {
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            if ("dry".equals(equipment.getStatus_valve())) {
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
            } else if ("hotwind".equals(equipment.getStatus_valve())) {
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
            } else if ("coldwind".equals(equipment.getStatus_valve())) {
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
            }
        } else {
            dry.setImageResource(R.drawable.dry);
            hotwind.setImageResource(R.drawable.hotwind3);
            coldwind.setImageResource(R.drawable.coldwind3);
            equipment.setStatus_valve("dry");
        }
        dry.setOnClickListener(this);
        hotwind.setOnClickListener(this);
        coldwind.setOnClickListener(this);
    }


    /**
     * A mode tap moves the highlight and stores the new mode name. The control tap flips checked
     * and its image. The select tap flips select and its background, then reports getPosition() to
     * the listener. Unlike initView, toggling select here leaves checked unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liangba_coldwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
                equipment.setStatus_valve("coldwind");
                break;
            case R.id.liangba_dry:
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setStatus_valve("dry");
                break;
            case R.id.liangba_hotwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setStatus_valve("hotwind");
                break;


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
