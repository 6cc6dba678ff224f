/*
 * Row holder for a dimmable light in a scene. On top of the delay editing in DpSceneBaseHolder, it
 * adds a selection toggle, an on/off toggle, an icon, and sliders for brightness and color
 * temperature. initView stores the equipment and context, loads the icon, fills the sliders from
 * the equipment's status_valve through initTypeAction and then runs the base initView. Brightness
 * and tone are kept as two 0–255 integers and written back as "brightness_tone" when a slider drag
 * ends or a color value is entered. Selection changes are reported through OnItemCheckLinster.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

public class DpSceneDetiHolder extends DpSceneBaseHolder implements View.OnClickListener {
    private static String TAG = "DpDetiActivity";
    public ImageView type_iv;
    public TextView title;
    /**
     * select and other_title look up the same view ids as the base class but are separate fields;
     * this class works through its own copies.
     */
    public TextView other_title;
    private ToggleButton control;
    private TextView color_value;
    private SeekBar color_bar;
    private TextView light_value;
    private SeekBar light_bar;
    /**
     * Separate from the base class's equipment field; initView sets this one and super.initView
     * sets the other to the same object.
     */
    private DpEquipment equipment;
    public ImageView select;

    /**
     * color_progress is the color bar position, 0–3500 above 3000 K; light_progress is a
     * percentage.
     */
    private int color_progress;
    private double light_progress = 0.5;
    private int length;

    /**
     * The two halves of status_valve, each 0–255.
     */
    int brightness;
    int tone;
    private Context context;
    private DpSceneDetiHolder.OnItemCheckLinster linster;

    public DpSceneDetiHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);

        color_value = (TextView) itemView.findViewById(R.id.link_textview);
        color_bar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
        light_value = (TextView) itemView.findViewById(R.id.link_textview_2);
        light_bar = (SeekBar) itemView.findViewById(R.id.link_seekbar_2);
    }

    /**
     * Needs initView to have run, since it reads context and equipment. Only whole numbers from
     * 3000 to 6500 pass. A typed 4750 sets the bar to 1750 and tone to 1750*255/3500 = 127 after
     * integer division; with the light bar at 50, brightness is 127, giving "127_127".
     */
    public  void onColorChange() {
        final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        dialog.toggleInput4(true);
        dialog.config2(context.getString(R.string.input_color_value), context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.getInput4().equals("") || Integer.parseInt(dialog.getInput4()) > 6500 || Integer.parseInt(dialog.getInput4()) < 3000) {
                    ToastUtil.showToast(context, context.getString(R.string.input_color_value_tips));
                } else {
                    color_value.setText(dialog.getInput4() + "K");

                    color_bar.setProgress(Integer.parseInt(dialog.getInput4()) - 3000);
                    dialog.dismiss();
                    tone = color_bar.getProgress() * 255 / 3500;
                    brightness = 255 * light_bar.getProgress() / 100;
                    equipment.setStatus_valve(brightness + "_" + tone);
                }
            }
        });
        dialog.show();
    }
    /**
     * Must be set before the select icon is tapped, because onClick calls the listener directly.
     */
    public void setLinster(DpSceneDetiHolder.OnItemCheckLinster linster) {
        this.linster = linster;
    }


    public void initView(DpEquipment equipment, final Context context, boolean select_img) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext applicationContext = (DpAppContext) context.getApplicationContext();
        // With selection display on, the icon mirrors the bean; otherwise the icon is reset and
        // the bean's selection cleared, so no hidden selection survives the bind.
        if (select_img) {
            if (equipment.isSelect())
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
            else
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
        }else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
        }
        select.setOnClickListener(this);

        control.setOnClickListener(this);
        color_value.setOnClickListener(this);
        // Icons with ico_num "8" and a file name are fetched from the remote file path; all others
        // come from deviceControl, looked up by type and ico_num joined with "_". Both fall back
        // to the default device image.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num()) ) {
            Glide.with(context).load("http://app.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(applicationContext.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
        // The base initView runs last; it sets the visibility of the same link_select view and
        // fills the delay row.
        super.initView(equipment, context, select_img);
    }

    private void setLight_Color() {
        LogUtils.d("brightness:" + brightness + " tone:" + tone);
        // Integer math truncates before the double is assigned: brightness 127 gives 12700/255 =
        // 49%, and tone 127 gives 444500/255 = 1743, shown as 4743 K. A value entered as 4750 K
        // therefore comes back slightly lower.
        light_progress = brightness * 100 / 255;
        color_progress = tone * 3500 / 255;
        LogUtils.d("light_progress:" + light_progress + " color_progress:" + color_progress);
        light_value.setText((int) (light_progress) + "%");
        light_bar.setProgress((int) (light_progress));
        color_value.setText((color_progress + 3000) + "K");
        color_bar.setProgress(color_progress);
    }

    private void initTypeAction() {
        // An empty status becomes "255_0", full brightness at 3000 K. A status that does not split
        // into exactly two parts leaves brightness, tone and the sliders as they were.
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            String status = equipment.getStatus_valve();
            Log.i(TAG, "初始状态==" + status);
            String[] str = status.split("_");

            // status is "brightness_tone"
            if (str.length == 2) {
                brightness = Integer.valueOf(str[0]);
                tone = Integer.valueOf(str[1]);
                setLight_Color();
            }


        } else {
            equipment.setStatus_valve("255_0");
            brightness = 255;
            tone = 0;
            setLight_Color();
        }
        // onProgressChanged only updates labels, so setProgress calls from setLight_Color or
        // onColorChange leave the equipment alone. The status is rewritten only when a drag ends,
        // from the current positions of both bars.
        color_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color_value.setText((3000 + progress) + "K");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tone = color_bar.getProgress() * 255 / 3500;
                brightness = 255 * light_bar.getProgress() / 100;
                LogUtils.d("色值/：" + tone + " 亮度/：" + brightness);

                equipment.setStatus_valve(brightness + "_" + tone);


            }
        });


        light_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                light_value.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tone = color_bar.getProgress() * 255 / 3500;
                // Same conversion as the color listener: 100% gives 255 and 50% gives 127.
                brightness = 255 * seekBar.getProgress() / 100;
                LogUtils.d("色值/：" + tone + " 亮度/：" + brightness);
                equipment.setStatus_valve(brightness + "_" + tone);

            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.link_control:
                // A ToggleButton flips its own checked state before this listener runs, so this
                // branch copies the new state into the equipment.
                if (!control.isChecked()) {
                    control.setChecked(false);
                    equipment.setChecked(false);

                } else {
                    control.setChecked(true);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            case R.id.link_select:

                // Flips the selection and its icon, then reports this holder's position to the
                // listener from setLinster.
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

            default:
                break;
        }
    }
    /**
     * Callback for selection toggles; it receives the holder position from getPosition.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int pos);
    }
}
