/*
 * Door lock screen. The unlock icon opens a password dialog, then logs into the socket and sends
 * open_lock with the password. The alarm and record rows open web pages whose URLs join ac.xid,
 * the equipment number and ac.user_id with "&". JDT answers from the gateway update a state line
 * and show a toast for an unlock or a password error. Edit goes to DpEditJDTActivity with request
 * 1000, so the base class still takes the edited equipment back.
 */
package net.tordavan.app.fsl.ui.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.ui.common.DpEditJDTActivity;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpConfirmDialog;

/**
 * 门锁（jdt）：输入密码开锁，报警记录，开锁记录
 */
public class DpJDTActivity extends DpDeviceActivity implements View.OnClickListener {
	private TextView state_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_jdt);
		state_tv = (TextView) findViewById(R.id.state_tv);
		findViewById(R.id.iv_unlock).setOnClickListener(this);
		findViewById(R.id.ll_alarm).setOnClickListener(this);
		findViewById(R.id.ll_record).setOnClickListener(this);
	}

	@Override
	protected void edit() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "equipment");
		bundle.putSerializable("equipment", res);
		DpUIHelper.jumpForResult(_activity, DpEditJDTActivity.class, bundle, 1000);
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.JDT)) {
			String last = ac.resultUtil.getLast();
			// Matched by prefix, so any answer that begins with UNLOCK counts. Answers other than
			// these two leave the state line unchanged.
			if (last.startsWith(Constant.UNLOCK)) {
				state_tv.setText(R.string.yuemas_open);
				DpUIHelper.t(this, getString(R.string.yuemas_open));
			} else if (Constant.ERROR.equals(last)) {
				state_tv.setText(R.string.pppp_status_pwd_error);
				DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_unlock:
				// Final so that the OK listener can read the dialog's input and dismiss it.
				final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
				dialog.toggleInput(true);
				dialog.config2(getString(R.string.yuemas_inputpwd), getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// socketLogin is called first, before open_lock, every time the dialog is
						// confirmed.
						ac.deviceControl.socketLogin(ac.xid);
						// The input is sent as typed; an empty input is not rejected here.
						ac.deviceControl.open_lock(res.getEquipment_no(), dialog.getInput(), Constant.JDT);
						// Unlike control(), this shows the tip but writes no operation log, so the
						// password is never passed to the log.
						showControlTip(getString(R.string.control_error));
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.ll_alarm:
				DpWebViewActivity.gotoActivity(_activity, getString(R.string.alerm_log),
						DpUrls.JDTWARM + ac.xid + "&" + res.getEquipment_no() + "&" + ac.user_id);
				break;
			case R.id.ll_record:
				DpWebViewActivity.gotoActivity(_activity, getString(R.string.open_lock),
						DpUrls.JDTLOG + ac.xid + "&" + res.getEquipment_no() + "&" + ac.user_id);
				break;
		}
	}
}
