/*
 * Controls one dimmable light through a toggle button and a 0–100 seek bar, both seeded from the
 * equipment passed in the intent. Button taps, bar releases and recognised voice text send a
 * changeLight level; button and bar also record an operation log. onSuccess then updates the
 * checked state and bar from "switch" or "dimming" results for this equipment. The edit screen
 * hands back an updated equipment through onActivityResult.
 */
package net.tordavan.app.fsl.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.FDDataUtils;
import net.tordavan.app.fsl.widget.DpTopbarView;

public class DpDimmingActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private DpTopbarView topbar;
	private Button checkBox;
	private TextView percent_tv;
	private SeekBar seekBar;
	DpEquipment res;
	int progress;

	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper.jumpForResult(_activity,
					DpEditEquipmentActivty.class, bundle, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_dimming);
		initView();
		registerSocketBroadCast();
		voiceControlInit();
	}

	private void initView() {
		res = (DpEquipment) this.getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit_equipment),
						editClickListener);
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
	public String resutlDeal(String result) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		// 语音控制结果处理
		if (result.contains("开")) {
			ac.deviceControl.changeLight(res.getEquipment_no(), "100");
			return "打开";
		}
		if (result.contains("关")) {
			ac.deviceControl.changeLight(res.getEquipment_no(), "0");
			return "关闭";
		}

		return "";
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), "switch")) {
			// A switch result only ever sets progress to 0 or 100: "00" means off, anything else
			// means on.
			res.setChecked(!"00".equals(ac.resultUtil.getLast()));
			checkBox.setSelected(res.isChecked());
			progress = res.isChecked() ? 100 : 0;
			seekBar.setProgress(progress);
		} else if (ac.resultUtil
				.check(resultObj, res.getEquipment_no(), "dimming")) {
			// The off value for dimming comes from the device control map rather than a fixed
			// string.
			res.setChecked(!ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()));
			checkBox.setSelected(res.isChecked());
			progress = FDDataUtils.getInteger(ac.resultUtil.getLast());
			// Clamps to 0..100, so a reported 150 shows as 100 and -5 as 0.
			progress = Math.min(100, progress);
			progress = Math.max(0, progress);
			res.setProgress(progress);
			seekBar.setProgress(progress);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		percent_tv.setText(progress + "%");
		// Kept so that the release handler sends the last position.
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sends once per drag, on release, with the level as a decimal string.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showControlTip(_activity.getString(R.string.control_error));
		ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "" + progress, this);
		ac.deviceControl.changeLight(res.getEquipment_no(), "" + progress);
	}

	public void onHelp(View view) {
		DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log),
				DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.currentHardWare.getHardware_no());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the edit screen's request code; the returned equipment replaces res and
		// refreshes the title.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			res = (DpEquipment) data.getSerializableExtra("equipment");
			topbar.setTitle(res.getTitle());
		}
	}

	@Override
	public void onClick(View view) {
		// Toggles from the stored checked state, not the button: on sends 0, off sends 100. The
		// state itself changes only when onSuccess gets the result.
		showControlTip(getString(R.string.control_error));
		if (res.isChecked()) {
			ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "0", this);
			ac.deviceControl.changeLight(res.getEquipment_no(), "0");
		} else {
			ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "100", this);
			ac.deviceControl.changeLight(res.getEquipment_no(), "100");
		}
	}
}
