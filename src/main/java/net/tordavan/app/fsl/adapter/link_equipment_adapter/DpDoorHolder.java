/*
 * Binds one door device row. initView draws the select marker, the on/off toggle, the icon and the
 * titles from a DpEquipment, and keeps that device so later taps write back into it. When the row
 * is bound as selected and the holder's selected field is true, a dialog with a text input opens
 * during that bind; its OK button stores the typed text as the device's remote value. A later
 * toggle tap overwrites remote with a fixed code and replaces any typed text.
 */
package net.tordavan.app.fsl.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

/**
 * Row for a door device. Its toggle mirrors the checked flag on bind, and its remote field carries
 * either a typed password or a fixed on/off code.
 */
public class DpDoorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView select;// 选中标记
    /**
     * Starts false, so the input dialog opens during a bind only after the owner calls
     * setSelected(true). initView never resets the field, so every later bind of a selected device
     * opens the dialog again.
     */
    public boolean selected = false;// 第一次进入非选中
    public ImageView type_iv;// 设备类型图标
    private ToggleButton control;
    public TextView title;// 设备标题
    public TextView other_title;// 设备副标题

    private DpEquipment equipment;// 添加信息的设备
    private OnItemCheckLinster linster;
    /**
     * Holds the last text entered in the dialog; the same value is written to remote at once.
     */
    private String pwd;

    public DpDoorHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public void initView(final DpEquipment equipment, final Context context, boolean isContain) {
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // When isContain is false, the device's select flag is cleared in the data as well as
        // drawn normal.
        if (isContain) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);// 选中背景
                if (isSelected()) {
                    // Input mode is turned on before config2 sets the prompt and the OK action.
                    // remote changes only inside that OK handler.
                    final DpConfirmDialog  dialog = new DpConfirmDialog (context, R.style.confirm_dialog);
                     dialog.toggleInput(true);
                     dialog.config2(context.getString(R.string.yuemas_inputpwd), context.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed text replaces remote before the dialog is dismissed.
                            pwd = dialog.getInput();
                            equipment.setRemote(pwd);
                             dialog.dismiss();
                        }
                    });
                     dialog.show();
                }

            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
                equipment.setSelect(false);
            }
        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);// 普通状态
            equipment.setSelect(false);
        }
        // The toggle is set from the checked flag, not from isSelect.
        if(equipment.isChecked()){
            control.setChecked(true);
        }else {
            control.setChecked(false);
        }

        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads a remote image file named by ico. Otherwise the
        // key is type, an underscore and ico_num, resolved through the app's deviceControl, with
        // the generic device icon as placeholder and error image.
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                // Flips the select flag and its marker, then reports the adapter position.
                // setLinster must have been called before this tap.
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
                // The ToggleButton has already flipped itself when this runs. The new state is
                // copied to the device, with remote set to "00" for off and "FF" for on; for
                // example, switching on stores "FF".
                if (!control.isChecked()) {
                    control.setChecked(false);
                     equipment.setChecked(false);
                     equipment.setRemote("00");

                } else {
                    control.setChecked(true);
                     equipment.setChecked(true);
                     equipment.setRemote("FF");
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
