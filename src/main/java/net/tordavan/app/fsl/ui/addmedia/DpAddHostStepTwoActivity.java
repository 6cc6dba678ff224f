/*
 * Binds a scanned device id (xid) to the account under a chosen name. On success it stores the
 * returned hardware id and number as the current ones, sets the change flag and returns to DpMain
 * with the activities above it cleared. Subclasses change only the layout, title and default name
 * through the three hook methods, and may call bind themselves.
 */
package net.tordavan.app.fsl.ui.addmedia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.main.DpMain;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 添加主机第二步：为扫到的主机（xid）命名并绑定到账号，然后回到首页并切换到该主机
 */
public class DpAddHostStepTwoActivity extends BaseActivity {
	/**
	 * Read from the launch bundle; protected so a subclass can send it to the device.
	 */
	protected String xid;
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout() is a hook, so a subclass's layout is in place before the views below are looked
		// up.
		setContentView(layout());
		xid = mBundle.getString("xid");
		DpTopbarView topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(title())).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		((TextView) findViewById(R.id.xid)).setText("id:" + xid);
		name = (EditText) findViewById(R.id.name);
	}

	protected int layout() {
		return R.layout.dp_activity_add_host;
	}

	protected int title() {
		return R.string.add_host;
	}

	protected String defaultName() {
		return getString(R.string.host_name_default);
	}

	public void onClickBind(View v) {
		bind();
	}

	protected void bind() {
		// name is null when the layout has no name field, and then the default name is used.
		String title = name == null ? "" : name.getText().toString().trim();
		showLoadingDlg();
		// A blank name falls back to defaultName().
		ac.api.addHardware(xid, TextUtils.isEmpty(title) ? defaultName() : title, this);
	}

	@Override
	public void onApiSuccess(DpResult result, String tag) {
		super.onApiSuccess(result, tag);
		// Every reply closes the loading dialog, including replies for other tags.
		hideLoadingDlg();
		if (!"addHardware".equals(tag)) {
			return;
		}
		if (result.isOK()) {
			DpHardWare hardWare = (DpHardWare) result;
			ac.saveHardwareId(hardWare.getHardware_id());
			ac.saveXID(hardWare.getHardware_no());
			// Marks for the rest of the app that the current host changed.
			ac.ischange = true;
			DpUIHelper.t(_activity, getString(R.string.bind_success));
			// CLEAR_TOP together with SINGLE_TOP returns to an existing DpMain instead of stacking
			// a new one.
			startActivity(new Intent(this, DpMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		} else {
			ac.handleErrorCode(_activity, result.error_code);
		}
	}
}
