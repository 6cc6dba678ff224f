/*
 * Binds a scene entry for a door lock to a list row with a toggle and an unlock action, and both
 * record into the entry's status_valve. The toggle writes "FF" when on and "00" when off. The
 * choose_control text opens a password dialog, and the input goes through DpKey to be stored as
 * "unlock_" plus the resulting key. Both actions write the same field, so whichever happens last
 * decides the value. The select icon toggles the entry's select flag and notifies the listener.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.DpKey;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

public class DpSceneDoorHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    private ToggleButton control;
    private DpEquipment equipment;
    private OnItemCheckLinster linster;
    public TextView choose_control;
    Context context;
    /**
     * Separate from the entry's select flag; initView and onClick never change it.
     */
    public boolean selected = false;
    private String pwd;
    boolean choose = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DpSceneDoorHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        choose_control = (TextView) itemView.findViewById(R.id.choose_control);
        // Registered once per holder, but the click reads the entry bound most recently, so
        // initView must have run before it is tapped.
        choose_control.setOnClickListener(this);

    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment data, Context context, boolean isUseCache) {
        this.equipment = data;
        this.context = context;
        DpAppContext appContext = (DpAppContext) context.getApplicationContext();


        // The toggle starts from the entry's select flag, and the select icon's background is not
        // reset on bind.
        if (equipment.isSelect()) {

            control.setChecked(true);
        } else {

            control.setChecked(false);
        }

        select.setOnClickListener(this);
        control.setOnClickListener(this);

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

    /**
     * The raw password is kept in pwd, but only the key DpKey derives from it reaches
     * status_valve. The dialog closes only after OK is pressed.
     */
    private void chooseControl() {
        final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        dialog.toggleInput(true);
        dialog.config2(context.getString(R.string.yuemas_inputpwd), context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd = dialog.getInput();
                DpKey key = new DpKey(pwd);
                equipment.setStatus_valve("unlock_" + key.getMi_key());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initTypeAction() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choose_control:
                choose = true;
                chooseControl();
                break;
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // Must be set through setLinster before this tap, since it is called
                // unconditionally.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:

                // The toggle has already switched itself, so its new state sets both the checked
                // flag and a status of "00" for off or "FF" for on, replacing any earlier unlock
                // value.
                if (!control.isChecked()) {
                    control.setChecked(false);
                    equipment.setChecked(false);
                    equipment.setStatus_valve("00");
                } else {
                    control.setChecked(true);
                    equipment.setChecked(true);
                    equipment.setStatus_valve("FF");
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
