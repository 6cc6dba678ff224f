/*
 * Renders one device row in a list and turns taps on it into device commands. init and initView
 * look up the child views and register the row as click and seek-bar listener. setBean binds a
 * DpEquipment, picks its icon and texts, then calls initState, which sets the toggle's image,
 * selection and background colour from the type, the first status value and the colour saved per
 * equipment number, and shows the type's extra controls. onClick, switchOnOff and
 * onStopTrackingTouch read the bound device and send commands through ac.deviceControl or ac.api.
 * Second-group chip taps store their value through SaveColorUtil, and initState and switchOnOff
 * later read it back.
 */
package net.tordavan.app.fsl.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.base.BaseFragmentActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpEquipmentStatus;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.devices.DpGeekerDimmingActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;
import net.tordavan.app.fsl.utils.SaveColorUtil;

/**
 * The row is its own listener for every chip, button, the toggle and the colour plate, so all taps
 * go through onClick and all seek bar events through the callbacks below.
 */
public class DpEquipmentTpl extends BaseTpl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "DpEquipmentTpl";
    private ImageView icon_iv;
    private TextView title_tv, content_tv;
    private ImageView checkBox;
    /**
     * Device bound by the last setBean; every handler and initState reads its type, equipment
     * number and statuses from here.
     */
    private DpEquipment res;
    /**
     * First chip group, shown only for rgb devices.
     */
    private View moreArea;
    /**
     * Second chip group, shown only for smartlight devices.
     */
    private View moreArea2;
    private View drag_handle;
    private View seekbarArea;
    private SeekBar seekBar;

    private View round_orange, round_green, round_red, round_purple, round_blue, round_write;
    private View round_orange2, round_green2, round_red2, round_blue2;
    int red,blue,green;
    /**
     * Last value reported by onProgressChanged; onStopTrackingTouch sends it.
     */
    int progress;
    /**
     * Top activity of the front task, captured once in init; setBean compares its class name to
     * choose the title texts.
     */
    private ComponentName activity;
    private View outmotoArea;
    private TextView close, stop, open;
    private View arrow_right;
    /**
     * First status of the bound device, set by initState; a device with no statuses leaves the
     * value from an earlier bind in place.
     */
    DpEquipmentStatus item = null;
    private ImageView colorPlate_iv;
    private SaveColorUtil colorUtil;
    /**
     * Status value that initState reads for dide and deti lights before choosing the toggle
     * colour.
     */
    private String colorStatus;

    public DpEquipmentTpl(Context context) {
        super(context);
    }

    public DpEquipmentTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_equipment;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        colorUtil=SaveColorUtil.getInstance(context);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one entry is requested, and get(0) takes it as the front task.
        ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
        activity = cinfo.topActivity;

        //黑胶熄混合灯
        moreArea2 = findViewById(R.id.moreArea2);
        round_orange2 = findViewById(R.id.round_orange2);
        round_write = findViewById(R.id.round_write);
        round_blue2 = findViewById(R.id.round_blue2);
        round_red2 = findViewById(R.id.round_red2);
        round_green2 = findViewById(R.id.round_green2);
        round_red2.setOnClickListener(this);
        round_green2.setOnClickListener(this);
        round_blue2.setOnClickListener(this);
        round_orange2.setOnClickListener(this);
        round_write.setOnClickListener(this);

        moreArea = findViewById(R.id.moreArea);

        seekbarArea = findViewById(R.id.seekbarArea);

        round_orange = findViewById(R.id.round_orange);
        round_green = findViewById(R.id.round_green);
        round_red = findViewById(R.id.round_red);
        round_purple = findViewById(R.id.round_purple);
        round_blue = findViewById(R.id.round_blue);
        outmotoArea = findViewById(R.id.outmotoArea);
        drag_handle = findViewById(R.id.drag_handle);
        arrow_right = findViewById(R.id.arrow_right);

        round_orange.setOnClickListener(this);
        round_green.setOnClickListener(this);
        round_red.setOnClickListener(this);
        round_purple.setOnClickListener(this);
        round_blue.setOnClickListener(this);

        // Kept as fields so buttonState can recolour them; the same three views also get this row
        // as click listener.
        close = (TextView) findViewById(R.id.close);
        stop = (TextView) findViewById(R.id.stop);
        open = (TextView) findViewById(R.id.open);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.stop).setOnClickListener(this);
        findViewById(R.id.open).setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    @Override
    public void setBean(DpResult result, int position) {
        // Only DpEquipment results are bound; any other result leaves the row showing what it had.
        if (result instanceof DpEquipment) {
            if (res == null || !res.getEquipment_id().equals(((DpEquipment) result).getEquipment_id())) {
                // A row bound to another device forgets the chip tapped on the last one.
                id = 0;
            }
            res = (DpEquipment) result;
            //加载图片
            if (!TextUtils.isEmpty(res.getIco()) && "8".equals(res.getIco_num())) {
                ac.imageLoader.displayImage("http://app.example/file/"+res.getIco(), icon_iv);
                Log.i(TAG, "保存图片");
            } else {
                //加载默认图标
                if(res.getType().equals("humit")||res.getType().equals("air")||res.getType().equals("light")){
                    Glide.with(_activity).load(ac.deviceControl.getResource(Constant.SENSOR + "_" + res.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                }else if(res.getType().equals("juku_camera")||res.getType().equals("juku_maoyan")){
                    Glide.with(_activity).load(ac.deviceControl.getResource("yikangmaoyan" + "_" + res.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                }else {
                    Glide.with(_activity).load(ac.deviceControl.getResource(res.getType() + "_" + res.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                }
            }


            // On the security screen the device's own title and subtitle show. Elsewhere an anfang
            // row uses the fixed anfang string for both lines and replaces the loaded icon with
            // anfang_1.
            if (activity.getClassName().equals("net.tordavan.app.fsl.ui.devices.DpAnFangActivity")) {
                title_tv.setText(res.getTitle());
                content_tv.setText(res.getSubtitle());
            } else {
                if ("anfang".equals(res.getType())) {
                    title_tv.setText(_activity.getString(R.string.anfang));
                    content_tv.setText(_activity.getString(R.string.anfang));
                    icon_iv.setImageResource(R.drawable.anfang_1);

                } else {
                    title_tv.setText(res.getTitle());
                    content_tv.setText(res.getSubtitle());
                }
            }
            // Rows flagged by isDrap swap the arrow for the drag handle.
            if(res.isDrap()){
                arrow_right.setVisibility(View.GONE);
                drag_handle.setVisibility(View.VISIBLE);
            }else{
                arrow_right.setVisibility(View.VISIBLE);
                drag_handle.setVisibility(View.GONE);
            }
            // Runs after res is replaced, so every state and colour decision reads the newly bound
            // device.
            initState();
        }
    }

    int id=0;


    /**
     * Turns a "a_b_c" decimal triple into a colour int, writing each part as two hex digits in the
     * order b, c, a. Example "255_0_128": b16 "00", b26 "80", b06 "FF" gives "#0080FF". So the
     * second part is red, the third green and the first blue; "0_255_0" renders red. A part above
     * 255 gives more than two digits and can make parseColor throw.
     */
    public int toColorEncoding(String colorTag){
        String[] splits=colorTag.split("_");
        if(splits!=null&&splits.length==3){
            StringBuffer sb=new StringBuffer();
            String b16=Integer.toHexString(FDDataUtils.getInteger(splits[1]));
            String b26=Integer.toHexString(FDDataUtils.getInteger(splits[2]));
            String b06=Integer.toHexString(FDDataUtils.getInteger(splits[0]));
            if(b16.length()==1){
                b16="0"+b16;
            }
            if(b26.length()==1){
                b26="0"+b26;
            }
            if(b06.length()==1){
                b06="0"+b06;
            }
            String color=sb.append("#").append(b16.toUpperCase()).append(b26.toUpperCase()).append(b06.toUpperCase()).toString();

            return Color.parseColor(color);
        }
        // Any other part count returns -1, which as a colour int is opaque white.
        return -1;
    }

    public void initState() {

        // Only the first status is read; later entries play no part in the row's state.
        if (res.getStatuses() != null && res.getStatuses().size() > 0) {
            item = res.getStatuses().get(0);
        }
        // anfang rows show an armed or disarmed image by checked state; all other types share one
        // checkbox drawable.
        if ("anfang".equals(res.getType())) {
            if (res.isChecked()) {

                checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_bufang));
            } else {
                checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_chefang));

            }
        } else {

            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_state_checkbox));

        }
        // For a checked device the toggle background shows the light's current colour where the
        // type has one.
        if (res.isChecked()) {
            checkBox.setSelected(true);
            // rgb reads getStatuses().get(0) directly, so an rgb device needs at least one status.
            // An empty status value falls back to the command cached in ac for this equipment
            // number. The result goes back into ac both as int and as command, so the colour plate
            // and switching on can reuse it.
            if ("rgb".equals(res.getType())) {
                String color = "";

                if (TextUtils.isEmpty(res.getStatuses().get(0).getStatus_valve())) {
                    color = ac.getRGBColorCmd(res.getEquipment_no());
                } else {

                    color = item.getStatus_valve();

                }

                int cc = toColorEncoding(color);
                ac.setRGBColor(res.getEquipment_no(), cc);
                ac.setRGBColorCmd(res.getEquipment_no(), color);
                checkBox.setBackgroundColor(cc);

            }else if(("dide").equals(res.getType())){

                colorStatus = "";
                colorStatus = item.getStatus_valve();
                if (TextUtils.isEmpty(colorUtil.getColor(res.getEquipment_no()))) {
                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                } else {
                        if(colorStatus.split("_").length==2){
                            Log.i("test","colorUrl=="+colorUtil);
                            String arrays[] = colorStatus.split("_");
                            int p1 = Integer.valueOf(arrays[0]);
                            int p2 = Integer.valueOf(arrays[1]);
                            if (p1 == 0 && p2 == 255) {
                                checkBox.setBackgroundColor(Color.rgb(255,255,0));
                            }else if(p1 == 0 && p2 ==0){
                                    String saveColor = colorUtil.getColor(res.getEquipment_no());
                                    if (saveColor != null && saveColor.split("_").length == 2) {
                                        checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                                    } else if (saveColor != null && saveColor.split("_").length == 3) {
                                        checkBox.setBackgroundColor(toColorEncoding(saveColor));

                                    } else {
                                        checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));

                                    }
                            }else {
                                checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                            }
                        }
                }

            }else if(("deti").equals(res.getType())){

                colorStatus = "";
                colorStatus = item.getStatus_valve();

                if (TextUtils.isEmpty(colorUtil.getColor(res.getEquipment_no()))) {
                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                } else {
                    if(colorStatus.length()==1){
                        checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));

                    }else{
                        if(colorStatus.split("_").length==2){
                            Log.i("test","colorUrl=="+colorUtil);
                            String arrays[] = colorStatus.split("_");
                            int p1 = Integer.valueOf(arrays[0]);
                            int p2 = Integer.valueOf(arrays[1]);
                            if (p1 == 0 && p2 == 255) {
                                checkBox.setBackgroundColor(Color.rgb(255,255,0));
                            }else if(p1 == 0 && p2 ==0){
                                String saveColor = colorUtil.getColor(res.getEquipment_no());
                                if (saveColor != null && saveColor.split("_").length == 2) {
                                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                                } else if (saveColor != null && saveColor.split("_").length == 3) {
                                    checkBox.setBackgroundColor(toColorEncoding(saveColor));

                                } else {
                                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));

                                }
                            }else {
                                checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));

                            }
                        }else if(colorStatus.split("_").length==3){
                            String arrays[] = colorStatus.split("_");
                            int p1 = Integer.valueOf(arrays[0]);
                            int p2 = Integer.valueOf(arrays[1]);
                            int p3 = Integer.valueOf(arrays[2]);
                            if (p1 == 0 && p2 == 0 && p3 == 0) {
                                checkBox.setSelected(false);
                            } else {
                                int color = toColorEncoding(colorStatus);
                                checkBox.setBackgroundColor(color);
                                Log.i("kkk","顶灯颜色=="+color);
                                Log.i("kkk","顶灯颜色类型=="+colorStatus);
                            }
                        }
                    }
                }
            } else {
                // Checked devices of all other types show white.
                checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
            }
        } else {
            // Unchecked devices always show white and are deselected, whatever their type.
            checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
            checkBox.setSelected(false);
        }
        // Only rgb and smartlight get colour chips, and each shows exactly one of the two groups.
        if ("rgb".equals(res.getType()) || "smartlight".equals(res.getType())) {

            if ("rgb".equals(res.getType())) {
                moreArea.setVisibility(View.VISIBLE);
                moreArea2.setVisibility(View.GONE);
            } else if ("smartlight".equals(res.getType())) {
                moreArea2.setVisibility(View.VISIBLE);
                moreArea.setVisibility(View.GONE);
            }
        } else {
            moreArea.setVisibility(View.GONE);
            moreArea2.setVisibility(View.GONE);
             // The dide and deti lights keep the colour that the checked-state branches above chose.
             if (!"dide".equals(res.getType()) && !"deti".equals(res.getType())) {
                 checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
             }

        }
        // setProgress also fires onProgressChanged, so the progress field holds the device's value
        // until the user drags. No command is sent until a drag ends.
        if ("dimming".equals(res.getType()) || "inmoto".equals(res.getType()) || "lockmoto".equals(res.getType())) {
            seekbarArea.setVisibility(View.VISIBLE);
            seekBar.setProgress(res.getProgress());
        } else {
            seekbarArea.setVisibility(View.GONE);
        }
        // The listed types get no on/off toggle at all.
        if ("yikangmaoyan".equals(res.getType()) || "juku_camera".equals(res.getType())
                || "water".equals(res.getType()) || "humit".equals(res.getType())
                || "air".equals(res.getType()) || "light".equals(res.getType())
                || "ir".equals(res.getType()) || "yuemas".equals(res.getType())
                || "juku_maoyan".equals(res.getType()) || "derwen".equals(res.getType())
                || "liangba".equals(res.getType()) || "jdt".equals(res.getType())
                || "player".equals(res.getType())) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // outmoto rows show the open/stop/close buttons and highlight the one matching the status
        // value when a status exists.
        if ("outmoto".equals(res.getType())) {
            outmotoArea.setVisibility(View.VISIBLE);
            if (item != null) {
                buttonState(item.getStatus_valve());
            }
        } else {
            outmotoArea.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the button named by the status value green and the other two grey; any value other
     * than close, stop or open leaves all three colours unchanged.
     */
    private void buttonState(String type) {
        if ("close".equals(type)) {
            close.setTextColor(getResources().getColor(R.color.dp_green));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("stop".equals(type)) {
            stop.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("open".equals(type)) {
            open.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
        }
    }

    @Override
    protected void initView() {
        // The toggle and the colour plate route taps to onClick, and the seek bar reports to this
        // row.
        icon_iv = (ImageView) findViewById(R.id.icon);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        checkBox = (ImageView) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        colorPlate_iv= (ImageView) findViewById(R.id.colorPlate);
        colorPlate_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap first passes the login check; without login nothing is sent and nothing is
        // logged.
        if (!ac.isRequireLoginWithDialog(_activity)) {
            return;
        }
        // Only the first-group chips record id, and only while isNotWifi is false. Example: on a
        // lit rgb light, tapping orange twice sends changeColor once. With isNotWifi true, id is
        // not recorded and every tap sends. setBean resets id when the device changes, so a fresh
        // device always accepts its first chip tap.
        if (id == v.getId() && checkBox.isSelected()) {//如果上一个点击的id相同,就不发指令;
            return;
        }

        switch (v.getId()) {
            case R.id.open:
                // The three outmoto buttons log their action name before the tip is shown and the
                // command is sent.
                operationLog("open");
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.openOutmoto(res.getEquipment_no());
                break;
            case R.id.stop:
                operationLog("stop");
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.stopOutmoto(res.getEquipment_no());
                break;
            case R.id.close:
                operationLog("close");
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.closeOutmoto(res.getEquipment_no());

                break;
            case R.id.checkbox:
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                // switchOnOff chooses between the on and off commands from the type and the
                // current checked state.
                switchOnOff();

                break;

            case R.id.round_orange:
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                if(!ac.deviceControl.isNotWifi){
                    id = v.getId();
                }
                // First-group chips send a command looked up by colour name in
                // getColorValueCmdMap; nothing is saved locally for them.
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("orange"));
                break;
            case R.id.round_green:

                if(!ac.deviceControl.isNotWifi){
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("green"));
                break;
            case R.id.round_red:
                if(!ac.deviceControl.isNotWifi){
                    id = v.getId();
                }
                Log.i("kkk","red");
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("red"));
                break;
            case R.id.round_purple:
                if(!ac.deviceControl.isNotWifi){
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("purple"));
                break;
            case R.id.round_blue:
                if(!ac.deviceControl.isNotWifi){
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("blue"));
                break;
            case R.id.round_red2:             //红色dide-rgb
                // Second-group colour chips send three-part values in dide-rgb mode and save the
                // same value, so switching the light on later replays it. Read through
                // toColorEncoding, "0_255_0" renders red, "0_0_255" green and "255_0_0" blue.
                // These chips never set id, so repeated taps always send.
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_255_0");
                setColorToBtn("0_255_0",res.getEquipment_no());
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                break;
            case R.id.round_green2:                       //绿色dide-rgb
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_0_255");
                setColorToBtn("0_0_255",res.getEquipment_no());
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                break;
            case R.id.round_blue2:                       //蓝色dide-rgb
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "255_0_0");
                setColorToBtn("255_0_0",res.getEquipment_no());
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                break;
            case R.id.round_orange2:
                // The orange and white chips send two-part values in dide-wy mode and save them
                // too; initState paints a "0_255" status yellow.
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_255");
                setColorToBtn("0_255",res.getEquipment_no());
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                break;

            case R.id.round_write:                       //白色
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "255_0");
                setColorToBtn("255_0",res.getEquipment_no());
                ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                break;
            case R.id.colorPlate:
                // Opens DpGeekerDimmingActivity with request code 1001, passing the colour cached
                // in ac and the equipment number; this branch shows no control tip.
                Bundle bundle = new Bundle();
                bundle.putInt("color", ac.getRGBColor(res.getEquipment_no()));
                bundle.putString("equipment_no", res.getEquipment_no());
                DpUIHelper.jumpForResult(_activity, DpGeekerDimmingActivity.class, bundle, 1001);
        }
    }

    private void operationLog(String status) {
        // Logs only when the host is a BaseFragmentActivity; any other host skips the log.
        if (_activity instanceof BaseFragmentActivity) {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), status, (BaseFragmentActivity) _activity);
        }
    }

    /**
     * 打开/关闭设备
     */
    private void switchOnOff() {
        // A checked device gets its type's off command and an unchecked one its on command. Types
        // not listed here send nothing, and res's checked flag is not changed. Log values follow
        // the type: jack, switch, danhuo, valve and anfang use "00"/"FF"; dimming, inmoto and
        // lockmoto use "0"/"100"; outmoto uses "close"/"open". rgb, dide and deti log nothing.
        String type = res.getType();

        if (res.isChecked()) {
            if ("jack".equals(type)) {

                operationLog("00");
                ac.deviceControl.closeJack(res.getEquipment_no());

            } else if ("rgb".equals(type)) {

                // Writes "0_0_0" into the status before sending black, so the bound status matches
                // the off colour. The on branch below resends the command cached in ac and writes
                // it back.
                res.getStatuses().get(0).setStatus_valve("0_0_0");
                ac.deviceControl.changeColor(res.getEquipment_no(), "0_0_0");

            } else if ("dimming".equals(type)) {

                operationLog("0");
                ac.deviceControl.changeLight(res.getEquipment_no(), "0");
            } else if ("switch".equals(type) || "danhuo".equals(type)) {

                operationLog("00");
                ac.deviceControl.switchClose(res.getType(), res.getEquipment_no());

            } else if ("lockmoto".equals(type)) {

                operationLog("0");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "0");
            } else if ("inmoto".equals(type)) {

                operationLog("0");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "0");
            } else if ("outmoto".equals(type)) {

                operationLog("close");
                ac.deviceControl.closeOutmoto(res.getEquipment_no());

            } else if ("valve".equals(type)) {

                operationLog("00");
                ac.deviceControl.closeValve(res.getEquipment_no());

            } else if ("anfang".equals(type)) {
                Log.i("tag", "关闭");
                operationLog("00");
                // Security state changes go through the API with "2" for off and "1" for on.
                // getHardWare() must be non-null. The action and device id are also kept in static
                // fields of Constant.
                ac.api.anfang_update(res.getEquipment_id(), "2", res.getHardWare().getHardware_id(), (BaseFragmentActivity) _activity);
                Log.i("tag", "一级页面开关关闭");
                Constant.FLAG = "close";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {
                // Saves the current status value before sending "0_0", so the on branch can replay
                // it. Example: status "0_0_255" is saved, and switching on sees three parts and
                // sends "0_0_255" as dide-rgb.
                setColorToBtn(res.getStatuses().get(0).getStatus_valve(),res.getEquipment_no());
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_0");

            } else if ("deti".equals(type)) {
                // Saves the current status first so switching back on can resend it, then sends
                // "0_0", deti's close value, as dide-wy.
                String saveColor = colorUtil.getColor(res.getEquipment_no());
                Log.i("lb", "按下获取颜色==" + saveColor);
                // arrays comes from the colour saved before this tap. The close is sent only when
                // that value has two parts, and a null saved colour counts as "255_255", so it
                // qualifies.
                String arrays[] = (saveColor == null ? "255_255" : saveColor).split("_");
                setColorToBtn(res.getStatuses().get(0).getStatus_valve(),res.getEquipment_no());
                if (arrays.length == 2) {
                    int w = Integer.valueOf(arrays[0]);
                    int y = Integer.valueOf(arrays[1]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_0");
                }
            }

        } else {
            if ("jack".equals(type)) {

                operationLog("FF");
                ac.deviceControl.openJack(res.getEquipment_no());

            } else if ("rgb".equals(type)) {

                ac.deviceControl.changeColor(res.getEquipment_no(), ac.getRGBColorCmd(res.getEquipment_no()));
                res.getStatuses().get(0).setStatus_valve(ac.getRGBColorCmd(res.getEquipment_no()));

            } else if ("dimming".equals(type)) {

                operationLog("100");
                ac.deviceControl.changeLight(res.getEquipment_no(), "100");
            } else if ("switch".equals(type) || "danhuo".equals(type)) {

                operationLog("FF");
                ac.deviceControl.switchOpen(res.getType(), res.getEquipment_no());
            } else if ("lockmoto".equals(type)) {

                operationLog("100");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "100");
            } else if ("inmoto".equals(type)) {

                operationLog("100");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "100");
            } else if ("outmoto".equals(type)) {

                operationLog("open");
                ac.deviceControl.openOutmoto(res.getEquipment_no());
            } else if ("valve".equals(type)) {

                operationLog("FF");
                ac.deviceControl.openValve(res.getEquipment_no());

            } else if ("anfang".equals(type)) {
                Log.i("tag", "打开");
                operationLog("FF");
                ac.api.anfang_update(res.getEquipment_id(), "1", res.getHardWare().getHardware_id(), (BaseFragmentActivity) _activity);
                Log.i("tag", "一级页面开关打开");
                Constant.FLAG = "open";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {
                // Replays the saved colour in the mode its part count implies. A null saved value
                // becomes "255_255" and is sent as dide-wy "255_255". One part is sent with "_3"
                // appended in dide-rgb, two parts in dide-wy, and three in dide-rgb. More parts
                // send nothing. Parts pass through Integer.valueOf, so "010_5" is sent as "10_5",
                // and non-numeric parts throw NumberFormatException.
                String saveColor = colorUtil.getColor(res.getEquipment_no());
                Log.i("lb", "按下获取颜色==" + saveColor);
                String arrays[] = (saveColor == null ? "255_255" : saveColor).split("_");
                if(arrays.length==1){
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", saveColor+"_3");
                }else if (arrays.length == 2) {
                    int w = Integer.valueOf(arrays[0]);
                    int y = Integer.valueOf(arrays[1]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", w + "_" + y);
                }else if(arrays.length==3){
                    int r = Integer.valueOf(arrays[0]);
                    int g = Integer.valueOf(arrays[1]);
                    int b = Integer.valueOf(arrays[2]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", r + "_" + g+"_"+b);
                }
            }else if ("deti".equals(type)) {
                // deti replays only a two-part saved value, with null again read as "255_255";
                // other part counts send nothing.
                String saveColor = colorUtil.getColor(res.getEquipment_no());
                Log.i("lb", "按下获取颜色==" + saveColor);
                String arrays[] = (saveColor == null ? "255_255" : saveColor).split("_");
                if (arrays.length == 2) {
                    int w = Integer.valueOf(arrays[0]);
                    int y = Integer.valueOf(arrays[1]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", w + "_" + y);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every change, including the programmatic setProgress in initState, without
        // sending anything.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends one command per drag, when the finger lifts, after the same login check as taps.
        // inmoto and lockmoto both go through changeInmoto with the same progress string.
        if (!ac.isRequireLoginWithDialog(_activity)) {
            return;
        }
        ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
        operationLog(progress + "");
        if ("dimming".equals(res.getType())) {
            ac.deviceControl.changeLight(res.getEquipment_no(), progress + "");
        } else if ("inmoto".equals(res.getType())) {
            ac.deviceControl.changeInmoto(res.getEquipment_no(), progress + "");
        } else if ("lockmoto".equals(res.getType())) {
            ac.deviceControl.changeInmoto(res.getEquipment_no(), progress + "");
        }
    }

    /**
     * Stores the command under the equipment number; initState and switchOnOff read it back
     * through getColor with that number.
     */
    private void setColorToBtn(String colorCmd,String eno) {
        colorUtil.setColor(colorCmd,eno);
    }

    private void seekDimming() {

    }

}
