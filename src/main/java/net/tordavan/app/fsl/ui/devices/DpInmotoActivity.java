/*
 * Screen for a built-in motor, also used by DpLockmotoActivity. A seek bar sets the opening from 0
 * to 100 and a toggle sends 0 or 100. While dragging, the seek bar only updates the label and the
 * progress field; the command goes out once, when the drag stops. Gateway answers for INMOTO or
 * LOCKMOTO set the checked flag and the position on both the views and res.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.utils.FDDataUtils;

/**
 * 内置电机：开度 0-100 与开/关
 */
public class DpInmotoActivity extends DpDeviceActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private Button checkBox;
	private TextView percent_tv;
	private SeekBar seekBar;
	int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_dimming);
		checkBox = (Button) findViewById(R.id.checkbox);
		checkBox.setOnClickListener(this);
		checkBox.setSelected(res.isChecked());
		percent_tv = (TextView) findViewById(R.id.percent);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		progress = res.getProgress();
		seekBar.setProgress(progress);
		percent_tv.setText(progress + "%");
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.INMOTO)
				|| ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.LOCKMOTO)) {
			// "lock" is a locked window: closed
			String last = ac.resultUtil.getLast();
			// Checked unless the answer is the lock value or INMOTO's close value.
			res.setChecked(!Constant.LOCK.equals(last) && !ac.deviceControl.getCloseValueMap(Constant.INMOTO).equals(last));
			checkBox.setSelected(res.isChecked());
			// Whatever FDDataUtils.getInteger returns is clamped into 0..100, so 150 becomes 100
			// and -5 becomes 0.
			progress = Math.max(0, Math.min(100, FDDataUtils.getInteger(last)));
			res.setProgress(progress);
			// setProgress here also triggers onProgressChanged, which updates the label and the
			// field but sends nothing; only onStopTrackingTouch sends.
			seekBar.setProgress(progress);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		percent_tv.setText(progress + "%");
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		control("" + progress);
		ac.deviceControl.changeInmoto(res.getEquipment_no(), "" + progress);
	}

	@Override
	public void onClick(View view) {
		// The toggle acts on the last confirmed state: checked sends "0", unchecked sends "100".
		// The button changes only when the answer arrives.
		String value = res.isChecked() ? "0" : "100";
		control(value);
		ac.deviceControl.changeInmoto(res.getEquipment_no(), value);
	}
}
