/*
 * Drives a colour light whose commands are three numbers in blue_red_green order, with "0_0_0"
 * meaning off. A swatch click sends a command looked up in ac.deviceControl. The plate opens
 * DpGeekerDimmingActivity for request 1001 and sends the colour it returns. Every displayed state
 * goes through showColor, fed from the first status on open and from gateway answers later, and
 * showColor caches the last lit command and colour in ac per equipment so that the toggle can
 * switch back on to them.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;

/**
 * 彩色灯：开/关、色块、调色盘。颜色命令为 B_R_G
 */
public class DpDimmingRGBActivity extends DpDeviceActivity implements View.OnClickListener {
	private Button checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_rgb);
		checkBox = (Button) findViewById(R.id.checkbox);
		for (int id : new int[]{R.id.checkbox, R.id.round_orange, R.id.round_green, R.id.round_red,
				R.id.round_purple, R.id.round_blue, R.id.colorPlate}) {
			findViewById(id).setOnClickListener(this);
		}
		// An equipment not marked checked shows as off whatever its stored status is.
		showColor(res.isChecked() ? status() : "");
	}

	/** Caches a lit colour for switching back on and shows it; off shows white. */
	private void showColor(String cmd) {
		String[] p = cmd.split("_");
		// Anything that does not split into exactly three parts, "" included, counts as off, and
		// so does "0_0_0".
		res.setChecked(p.length == 3 && !"0_0_0".equals(cmd));
		checkBox.setSelected(res.isChecked());
		if (res.isChecked()) {
			// The parts are B, R, G, so p[1] is red, p[2] is green and p[0] is blue: "255_10_20"
			// gives Color.rgb(10, 20, 255).
			int color = Color.rgb(FDDataUtils.getInteger(p[1]), FDDataUtils.getInteger(p[2]), FDDataUtils.getInteger(p[0]));
			// Only lit colours are cached, so switching off keeps the last colour for the next
			// switch-on.
			ac.setRGBColorCmd(res.getEquipment_no(), cmd);
			ac.setRGBColor(res.getEquipment_no(), color);
			checkBox.setBackgroundColor(color);
		} else {
			checkBox.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.RGB)) {
			showColor(ac.resultUtil.getLast());
		}
	}

	private void changeColor(String cmd) {
		// Nothing on screen changes here; the view updates only when the gateway's answer reaches
		// onSuccess.
		control(cmd);
		ac.deviceControl.changeColor(res.getEquipment_no(), cmd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkbox:
				// On sends the cached command for this equipment. Off sends "0_0_0". Both are
				// chosen from the last confirmed state.
				changeColor(res.isChecked() ? "0_0_0" : ac.getRGBColorCmd(res.getEquipment_no()));
				break;
			case R.id.round_orange:
				changeColor(ac.deviceControl.getColorValueCmdMap(Constant.ORANGE));
				break;
			case R.id.round_green:
				changeColor(ac.deviceControl.getColorValueCmdMap(Constant.GREEN));
				break;
			case R.id.round_red:
				changeColor(ac.deviceControl.getColorValueCmdMap(Constant.RED));
				break;
			case R.id.round_purple:
				changeColor(ac.deviceControl.getColorValueCmdMap(Constant.PURPLE));
				break;
			case R.id.round_blue:
				changeColor(ac.deviceControl.getColorValueCmdMap(Constant.BLUE));
				break;
			case R.id.colorPlate:
				Bundle bundle = new Bundle();
				// The plate starts from the cached colour.
				bundle.putInt("color", ac.getRGBColor(res.getEquipment_no()));
				bundle.putString("equipment_no", res.getEquipment_no());
				DpUIHelper.jumpForResult(_activity, DpGeekerDimmingActivity.class, bundle, 1001);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// colorValue comes back already in B_R_G order, ready to send.
			changeColor(data.getStringExtra("colorValue"));
		}
	}
}
