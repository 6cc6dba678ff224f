/*
 * Shows a scanned player value passed in the "result" extra and, when the bind button is tapped,
 * sends it with the "equipment_no" extra through ac.api.getPlayerInfo, showing a loading dialog
 * until the reply. A successful reply shows a toast, sets ac.ischange and returns to
 * DpPlayerActivity with the scanned value as "remote". A failed reply goes to ac.handleErrorCode
 * and the screen stays open.
 */
package net.tordavan.app.fsl.ui.devices.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.devices.DpPlayerActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 扫描到的播放器：确认后绑定到背景音乐设备（equipment_no），再回到背景音乐页面
 */
public class DpPlayerScanResutlActvity extends BaseActivity {
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_player_scan_result);
		result = getIntent().getStringExtra("result");
		((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.player_bind))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		((TextView) findViewById(R.id.player_tv)).setText(result);
		findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDlg();
				ac.api.getPlayerInfo(result, getIntent().getStringExtra("equipment_no"), DpPlayerScanResutlActvity.this);
			}
		});
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		hideLoadingDlg();
		// The dialog is hidden before this check, so it closes on both outcomes.
		if (!res.isOK()) {
			ac.handleErrorCode(this, res.error_code);
			return;
		}
		DpUIHelper.t(this, getString(R.string.player_bound));
		ac.ischange = true;
		// back to the player screen, closing the scanner above it
		startActivity(new Intent(this, DpPlayerActivity.class).putExtra("remote", result)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		// Because FLAG_ACTIVITY_SINGLE_TOP is set together with FLAG_ACTIVITY_CLEAR_TOP, an
		// existing DpPlayerActivity is reused and gets the intent in onNewIntent instead of being
		// recreated.
		finish();
	}
}
