/*
 * Curtain screen with open, stop and close buttons. Each click logs and sends its command. The
 * button whose command equals the first status on open, or the latest OUTMOTO answer, turns green
 * and the others turn gray.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;

/**
 * 开合窗帘：打开/暂停/关闭，当前状态为绿色
 */
public class DpOutmotoActivity extends DpDeviceActivity implements View.OnClickListener {
	private TextView open, stop, close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_outmoto);
		open = (TextView) findViewById(R.id.open);
		stop = (TextView) findViewById(R.id.stop);
		close = (TextView) findViewById(R.id.close);
		open.setOnClickListener(this);
		stop.setOnClickListener(this);
		close.setOnClickListener(this);
		buttonState(status());
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.OUTMOTO)) {
			buttonState(ac.resultUtil.getLast());
		}
	}

	private void buttonState(String state) {
		// A state that matches none of OPEN, STOP and CLOSE, such as "" when there is no status,
		// leaves all three buttons gray.
		open.setTextColor(getResources().getColor(Constant.OPEN.equals(state) ? R.color.dp_green : R.color.dp_gray));
		stop.setTextColor(getResources().getColor(Constant.STOP.equals(state) ? R.color.dp_green : R.color.dp_gray));
		close.setTextColor(getResources().getColor(Constant.CLOSE.equals(state) ? R.color.dp_green : R.color.dp_gray));
	}

	@Override
	public void onClick(View v) {
		// The colours change only when the gateway answers, not on the click.
		String no = res.getEquipment_no();
		switch (v.getId()) {
			case R.id.open:
				control(Constant.OPEN);
				ac.deviceControl.openOutmoto(no);
				break;
			case R.id.stop:
				control(Constant.STOP);
				ac.deviceControl.stopOutmoto(no);
				break;
			case R.id.close:
				control(Constant.CLOSE);
				ac.deviceControl.closeOutmoto(no);
				break;
		}
	}
}
