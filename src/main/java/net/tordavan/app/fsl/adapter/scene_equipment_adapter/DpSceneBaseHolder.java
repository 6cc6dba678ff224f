/*
 * Row holder for a scene device list that shows and edits the device's delay. The constructor
 * binds the delay views through initCommonView, plus the select icon and two titles. initView
 * hands off to initCommonData, and DpSceneDetiHolder calls it after its own setup. initCommonData
 * stores the equipment, shows its delay and attaches a click handler whose dialog writes a new
 * delay back into that same equipment object, so edits live on the bound bean rather than in the
 * holder. The stored delay is a string count of half-seconds.
 */
package net.tordavan.app.fsl.adapter.scene_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

public class DpSceneBaseHolder extends RecyclerView.ViewHolder {
    String TAG = "DpSceneBaseHolder:";
    private LinearLayout delayed_ll;
    private TextView other_title;
    public ImageView select;
    private DpEquipment equipment;
    private TextView delayed_value;
    private TextView link_title;

    public DpSceneBaseHolder(View itemView) {
        super(itemView);

        // Delay views are bound first because initCommonData dereferences delayed_value and
        // delayed_ll and would throw if they were unbound.
        initCommonView(itemView);

        select = (ImageView) itemView.findViewById(R.id.link_select);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        link_title = (TextView) itemView.findViewById(R.id.link_title);
    }

    public void initView(DpEquipment equipment, final Context context,boolean select_img) {
        initCommonData(equipment, context,select_img);
    }

    public void initCommonData(DpEquipment equipment, final Context context, boolean select_img) {
        // The select icon shows only while the global Constant.DELETE flag holds the string
        // "true"; any other value hides it.
        if(Constant.DELETE.equals("true")){
            select.setVisibility(View.VISIBLE);
        }else {
            select.setVisibility(View.GONE);
        }
        this.equipment = equipment;
        // A missing or empty delay is shown as 0 and written back as "0", so after this method the
        // bean holds either "0" or a string that parsed as an integer.
        if (equipment.getDelay_time() == null || TextUtils.isEmpty(equipment.getDelay_time())) {
            delayed_value.setText("0");
            this.equipment.setDelay_time("0");
        } else {
            try {
                // the stored delay is in half-second steps
                double seconds = 0.50 * Integer.parseInt(equipment.getDelay_time());
                // The text of the seconds value picks the format: 3 half-steps give 1.5, whose
                // fraction "5" selects the float branch and shows "1.5"; 4 half-steps give "2.0",
                // so the integer branch shows 4/2 = "2".
                String[] split = (seconds + "").split("\\.");
                if (split[1].equals("5")) {
                    delayed_value.setText((float)Integer.parseInt(equipment.getDelay_time())/2 + "");
                } else {
                    delayed_value.setText(Integer.parseInt(equipment.getDelay_time())/2 + "");
                }
            } catch (NumberFormatException e) {
                // A non-numeric delay is logged and reset to 0 both on screen and in the bean.
                LogUtils.d(TAG + e.getMessage());
                delayed_value.setText("0");
                this.equipment.setDelay_time("0");
            }
        }

        delayed_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, and its numeric input accepts a decimal
                // point so half seconds can be typed.
                final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);

                dialog.toggleInput4(true);
                ((TextView) dialog.findViewById(R.id.dialog_input4)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Host hardware gets a different prompt than other hardware types; the same test
                // on Constant.HARDERWARE_TYPE picks the limit below.
                dialog.config2(Constant.HARDERWARE_TYPE.equals("host")?context.getString(R.string.input_delayed_tips):context.getString(R.string.input_delayed_tips_1), context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] value = dialog.getInput4().split("\\.");

                        LogUtils.d("value.length:"+value.length+" HARDERWARE_TYPE:"+Constant.HARDERWARE_TYPE.equals("host"));
                        if (Constant.HARDERWARE_TYPE.equals("host")) {
                            // Empty input is tested first so parseFloat never sees "". Only whole
                            // numbers or one exact ".5" fraction pass, so "1.50", "." and "1.5.5"
                            // are refused. Host hardware allows up to 7200 half-steps (3600 s).
                            if (dialog.getInput4().equals("") || (value.length != 1 && (value.length != 2 || !value[1].equals("5"))) || (int) (Float.parseFloat(dialog.getInput4()) * 2) > 7200) {
                                ToastUtil.showToast(context, context.getString(R.string.input_delayed_tips_2));
                            } else {
                                // Input without a fraction is shown as an integer, so "2" or "2."
                                // shows "2" rather than "2.0".
                                if(value.length==1){
                                    delayed_value.setText(Integer.parseInt(value[0]) + "");
                                }else {
                                    delayed_value.setText(Float.parseFloat(dialog.getInput4()) + "");
                                }
                                // The value is stored as truncated half-steps, so "2.5" becomes 5
                                // and "3" becomes 6. The dialog closes only on valid input, so
                                // after a rejected entry the toast shows and the dialog stays
                                // open.
                                DpSceneBaseHolder.this.equipment.setDelay_time( (int) (Float.parseFloat(dialog.getInput4()) * 2) + "");
                                dialog.dismiss();
                            }
                        } else {
                            // Other hardware keeps the same format rule but caps the delay at 9
                            // half-steps, so "4.5" passes and "5" (10) is refused.
                            if (dialog.getInput4().equals("") || (value.length != 1 && (value.length != 2 || !value[1].equals("5"))) || (int) (Float.parseFloat(dialog.getInput4()) * 2) > 9) {
                                ToastUtil.showToast(context, context.getString(R.string.input_delayed_tips_1));
                            } else {
                                if(value.length==1){
                                    delayed_value.setText(Integer.parseInt(value[0]) + "");
                                }else {
                                    delayed_value.setText(Float.parseFloat(dialog.getInput4()) + "");
                                }
                                DpSceneBaseHolder.this.equipment.setDelay_time( (int) (Float.parseFloat(dialog.getInput4()) * 2) + "");
                                dialog.dismiss();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
        // Both titles are cut to one line ending in an ellipsis.
        other_title.setMaxLines(1);
        other_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        link_title.setMaxLines(1);
        link_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    public void initCommonView(View itemView) {
        delayed_value = (TextView) itemView.findViewById(R.id.delayed_value);
        delayed_ll = (LinearLayout) itemView.findViewById(R.id.delayed_ll);
    }

}
