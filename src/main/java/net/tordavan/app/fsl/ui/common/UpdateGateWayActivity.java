/*
 * Fetches the gateway's installed and latest firmware versions for the hardware passed in, shows
 * both, and enables the update button only when they differ. Pressing it sends an upgrade command
 * for the latest version through deviceControl. A socket result checked as UPGRADING for this
 * hardware number then shows the upgrading state and disables the button. The version field links
 * the two steps: the click sends whatever the version reply stored.
 */
package net.tordavan.app.fsl.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpHaradWareVersion;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 网关固件更新：显示主机（hardware）的当前与最新版本，通知网关升级到最新版本
 */
public class UpdateGateWayActivity extends BaseActivity {
	private DpHardWare hardware;
	private TextView version_tv;
	private TextView state_tv;
	private Button update;
	/**
	 * Latest version from the server; null until getHardwareVersion succeeds.
	 */
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_update_gateway);
		hardware = (DpHardWare) mBundle.getSerializable("hardware");
		DpTopbarView topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.gateway_update)).setLeftImageButton(R.drawable.dp_ic_back_green,
				DpUIHelper.finish(this));
		((TextView) findViewById(R.id.gateway_title)).setText(hardware.getTitle());
		version_tv = (TextView) findViewById(R.id.version);
		state_tv = (TextView) findViewById(R.id.state);
		update = (Button) findViewById(R.id.update);
		// Registered before any command is sent, so socket results reach onSuccess.
		registerSocketBroadCast();
		ac.api.getHardwareVersion(hardware.getHardware_no(), this);
	}

	@Override
	public void onApiSuccess(DpResult result, String tag) {
		super.onApiSuccess(result, tag);
		if (!"getHardwareVersion".equals(tag)) {
			return;
		}
		if (result.isOK()) {
			DpHaradWareVersion.ContentBean content = ((DpHaradWareVersion) result).getContent();
			version = content.getVersion();
			// The format receives the installed version first, then the latest.
			version_tv.setText(getString(R.string.gateway_version, content.getOld_version(), version));
			// Equal strings mean up to date: installed 1.2 and latest 1.2 show the up-to-date text
			// and disable the button.
			boolean latest = version.equals(content.getOld_version());
			state_tv.setText(latest ? getString(R.string.gateway_is_latest) : "");
			update.setEnabled(!latest);
		} else {
			ac.handleErrorCode(_activity, result.error_code);
		}
	}

	public void onClickUpdate(View v) {
		showControlTip(getString(R.string.control_error));
		ac.deviceControl.upgrade(hardware.getHardware_no(), version);
	}

	@Override
	protected void onSuccess(ResultObj obj) {
		super.onSuccess(obj);
		// Only an UPGRADING result for this gateway's number changes the screen; other results are
		// ignored here.
		if (ac.resultUtil.check(obj, hardware.getHardware_no(), Constant.UPGRADING)) {
			state_tv.setText(getString(R.string.gateway_upgrading));
			update.setEnabled(false);
		}
	}
}
