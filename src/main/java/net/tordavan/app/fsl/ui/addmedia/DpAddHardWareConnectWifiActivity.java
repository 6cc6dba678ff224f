/*
 * Reuses the host binding screen with its own layout, title and default name, and adds a step
 * before binding: the entered SSID and password are sent to the device, and bind runs only when
 * the device reports it joined the network.
 */
package net.tordavan.app.fsl.ui.addmedia;

import android.view.View;
import android.widget.EditText;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.stub.wifi.DeviceWifiSetup;
import net.tordavan.app.fsl.utils.DpUIHelper;

/**
 * 添加硬件：让扫到的硬件（14 位 xid）连上 Wi-Fi，再像主机一样绑定到账号
 */
public class DpAddHardWareConnectWifiActivity extends DpAddHostStepTwoActivity {

	@Override
	protected int layout() {
		return R.layout.dp_activity_add_hardware_wifi;
	}

	@Override
	protected int title() {
		return R.string.add_hardware;
	}

	@Override
	protected String defaultName() {
		return getString(R.string.hardware_name_default);
	}

	public void onClickConnect(View v) {
		String ssid = ((EditText) findViewById(R.id.ssid)).getText().toString().trim();
		// Only the SSID is trimmed; the password is sent exactly as typed.
		String pwd = ((EditText) findViewById(R.id.pwd)).getText().toString();
		showLoadingDlg2(getString(R.string.wifi_connecting), false);
		DeviceWifiSetup.send(xid, ssid, pwd, new DeviceWifiSetup.Listener() {
			@Override
			public void onResult(boolean joined) {
				// The callback may arrive after the screen has closed, and then it does nothing.
				if (isDestroy) {
					return;
				}
				if (joined) {
					// The loading dialog stays open through binding and closes in the parent's
					// onApiSuccess.
					bind();
				} else {
					hideLoadingDlg();
					DpUIHelper.t(_activity, getString(R.string.wifi_fail));
				}
			}
		});
	}
}
