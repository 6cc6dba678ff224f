/*
 * Binds one scene entry for a two-channel white/yellow light to a list row. The entry's
 * status_valve holds a "white_yellow" pair of channel levels, and it is kept in step with two seek
 * bars: a colour bar whose progress plus 3000 gives kelvin, and a brightness bar read as a
 * percent. initView parses the stored pair through initTypeAction, and setLight_Color turns it
 * into bar positions. The bar listeners and onColorChange turn bar positions back into the pair.
 * initView must run first, because it stores the context and entry that everything else reads.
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

public class DpSceneDideHolder extends DpSceneBaseHolder implements View.OnClickListener {

    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    private ToggleButton control;
    private TextView color_value;
    private TextView light_value;
    private SeekBar color_bar;
    private SeekBar light_bar;
    private int length;
    private DpEquipment equipment;
    /**
     * Receives the adapter position after each selection toggle, so it must be set before the
     * select icon is tapped.
     */
    private OnItemCheckLinster linster;
    private Context context;
    private int color_progress;
    /**
     * Only ever holds a whole percent, because setLight_Color assigns it the result of an integer
     * division.
     */
    private double light_progress = 0.5;
    private static String TAG = "DpDideActivity";

    public DpSceneDideHolder(View itemView) {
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
     * Asks for a colour temperature and accepts only 3000 to 6500, which maps onto colour bar
     * progress 0 to 3500. An empty or out-of-range value leaves the state unchanged and shows a
     * hint instead.
     */
    public void onColorChange() {
        final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        dialog.toggleInput4(true);
        dialog.config2(context.getString(R.string.input_color_value), context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!dialog.getInput4().equals("") && Integer.parseInt(dialog.getInput4()) <= 6500 && Integer.parseInt(dialog.getInput4()) >= 3000) {

                    color_value.setText(context.getString(R.string.link_equipment_dide_tip_1) + dialog.getInput4() + "K");
                    // For example, typing 4750 puts the colour bar at 1750.
                    color_bar.setProgress(Integer.parseInt(dialog.getInput4()) - 3000);
                    dialog.dismiss();
                    // White is 255 × colour × brightness / 350000, and yellow is 255 × brightness
                    // / 100 minus white, so both bars at maximum give white 255 and yellow 0. With
                    // colour 1750 and brightness 50, white is 63 and yellow is 127 − 63 = 64,
                    // which is stored as "63_64".
                    white = (255 * color_bar.getProgress() * light_bar.getProgress()) / 350000;
                    yellow = 255 * (light_bar.getProgress()) / 100 - white;
                    LogUtils.d("light_bar.getProgress()" + light_bar.getProgress());
                    LogUtils.d("W:" + white + " Y:" + yellow);
                    equipment.setStatus_valve(white + "_" + yellow);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.input_color_value_tips));
                }

            }
        });
        dialog.show();
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment data, Context context, boolean isUseCache) {
        this.equipment = data;
        this.context = context;
        DpAppContext appContext = (DpAppContext) context.getApplicationContext();
        // With the cache, the selection flag already on the entry is shown; otherwise the flag is
        // cleared so a fresh bind starts unselected.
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

        color_value.setOnClickListener(this);


        // An entry whose ico_num is "8" and that has an ico name loads that file from the server.
        // Other entries use a bundled resource looked up by "type_icoNum", with the default device
        // drawable shown while loading and on failure.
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

    // white and yellow channel levels, stored in status_valve as "white_yellow"
    int white;

    int yellow;

    /**
     * Inverts the channel split. Brightness is (white + yellow) × 100 / 255 in integer arithmetic,
     * and colour is white's share of that brightness scaled to 3500. For "63_64", brightness is
     * 12700 / 255 = 49 and colour is 6300 × 3500 / 12495 = 1764, shown as 4764K, so a round trip
     * can drift slightly from the bars that produced the pair.
     */
    private void setLight_Color() {
        LogUtils.d("W:" + white + " Y:" + yellow);
        light_progress = (white + yellow) * 100 / 255;
        // Zero brightness would make the divisor zero, so the colour position is set to 0 instead.
        if (light_progress == 0) {
            color_progress = 0;
        } else {
            color_progress = ((white * 100) * 3500 / (int) (255 * light_progress));
        }
        LogUtils.d("light_progress:" + light_progress + " color_progress:" + color_progress);
        light_value.setText(context.getString(R.string.link_equipment_dide_tip_2) + (int) light_progress + "%");
        light_bar.setProgress((int) light_progress);
        color_value.setText(context.getString(R.string.link_equipment_dide_tip_1) + (color_progress + 3000) + "K");
        color_bar.setProgress(color_progress);
        // The "close" text is written after the colour bar moves, so a listener left from an
        // earlier bind, which fires on that progress change and writes a kelvin label, cannot
        // overwrite it.
        if (light_progress == 0) {
            color_value.setText(context.getString(R.string.close));
        }

    }

    private void initTypeAction() {
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            String status_valve = equipment.getStatus_valve();
            Log.i(TAG, "初始状态==" + status_valve);
            String[] split = status_valve.split("_");
            length = split.length;
            // A single-part value gets the same white 0, yellow 20 default as an empty status, but
            // the stored string itself is not rewritten in this case.
            if (length == 1) {
                white = 0;
                yellow = 20;
            } else if (length == 2) {
                white = Integer.valueOf(split[0]);
                yellow = Integer.valueOf(split[1]);
            }
            setLight_Color();
        } else {
            // An empty status becomes "0_20", which shows as 7% brightness (2000 / 255) and 3000K,
            // since white 0 gives colour 0.
            equipment.setStatus_valve("0_20");
            white = 0;
            yellow = 20;
            setLight_Color();
        }
        color_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes; status_valve is written on release.
                color_value.setText(context.getString(R.string.link_equipment_dide_tip_1) + (3000 + progress) + "K");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same split as onColorChange, taken from the positions of both bars at
                // the moment of release.
                white = (255 * color_bar.getProgress() * light_bar.getProgress()) / 350000;
                yellow = 255 * (light_bar.getProgress()) / 100 - white;
                equipment.setStatus_valve(white + "_" + yellow);
                LogUtils.d("light_bar.getProgress()" + light_bar.getProgress());
                LogUtils.d("W:" + white + " Y:" + yellow);
            }
        });
        light_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                light_value.setText(context.getString(R.string.link_equipment_dide_tip_2) + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the brightness bar also recomputes white, because white depends on
                // brightness as well as colour.
                white = (255 * color_bar.getProgress() * light_bar.getProgress()) / 350000;
                yellow = 255 * (light_bar.getProgress()) / 100 - white;
                equipment.setStatus_valve(white + "_" + yellow);
                LogUtils.d("light_bar.getProgress()" + color_bar.getProgress());
                LogUtils.d("W:" + white + " Y:" + yellow);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                // Flips the selection flag and its icon, then reports the row position to the
                // listener set through setLinster.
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
            case R.id.link_control:

                // The ToggleButton has already flipped itself before this listener runs, so its
                // new state is copied into the entry's checked flag.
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
