/*
 * On/off screen for switches, jacks, valves and danhuo switches. The button sends the opposite of
 * the last confirmed state, choosing the jack call, the valve call or the generic switch call by
 * the equipment's type, and the view redraws only when the gateway answers.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;

/**
 * 开关、插座、阀门、单火开关：打开/关闭
 */
public class DpSwitchActivity extends DpDeviceActivity implements View.OnClickListener {
	private Button checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_switch);
		checkBox = (Button) findViewById(R.id.checkbox);
		checkBox.setOnClickListener(this);
		checkBox.setSelected(res.isChecked());
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		// jack and valve answer as switch; switch and danhuo under their own type
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.SWITCH)
				|| ac.resultUtil.check(resultObj, res.getEquipment_no(), res.getType())) {
			// Any answer other than SWITCH_CLOSE counts as on.
			res.setChecked(!Constant.SWITCH_CLOSE.equals(ac.resultUtil.getLast()));
			checkBox.setSelected(res.isChecked());
		}
	}

	@Override
	public void onClick(View v) {
		String no = res.getEquipment_no();
		// Logged as SWITCH_CLOSE or SWITCH_OPEN whatever the type is.
		control(res.isChecked() ? Constant.SWITCH_CLOSE : Constant.SWITCH_OPEN);
		if (Constant.JACK.equals(res.getType())) {
			if (res.isChecked()) {
				ac.deviceControl.closeJack(no);
			} else {
				ac.deviceControl.openJack(no);
			}
		} else if (Constant.VALVE.equals(res.getType())) {
			if (res.isChecked()) {
				ac.deviceControl.closeValve(no);
			} else {
				ac.deviceControl.openValve(no);
			}
		} else if (res.isChecked()) {
			// Any other type goes through switchClose or switchOpen with its own type passed
			// along.
			ac.deviceControl.switchClose(res.getType(), no);
		} else {
			ac.deviceControl.switchOpen(res.getType(), no);
		}
	}
}
