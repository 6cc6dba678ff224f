/*
 * Background music screen. Play toggles between "play" and "pause", prev and next send their
 * names, and bind opens the QR scanner with the PLAYER type, the equipment number and the type.
 * The playing state comes from the first status on open and from PLAYER answers afterwards. The
 * bound player's name is res's remote, which is updated when this activity receives a new intent
 * carrying "remote".
 */
package net.tordavan.app.fsl.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.ui.common.DpMipcaActivityCapture;

/**
 * 背景音乐：播放/暂停、上一曲、下一曲；扫描播放器的二维码绑定播放器
 */
public class DpPlayerActivity extends DpDeviceActivity implements View.OnClickListener {
	private TextView state_tv, player_tv;
	private boolean playing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_player);
		state_tv = (TextView) findViewById(R.id.state_tv);
		player_tv = (TextView) findViewById(R.id.player_tv);
		for (int id : new int[]{R.id.play, R.id.prev, R.id.next, R.id.bind}) {
			findViewById(id).setOnClickListener(this);
		}
		showState(status());
		showPlayer();
	}

	private void showState(String state) {
		// Only "play" counts as playing. Anything else, "" included, shows as paused, so the
		// toggle then sends "play".
		playing = "play".equals(state);
		state_tv.setText(playing ? R.string.player_playing : R.string.player_paused);
	}

	private void showPlayer() {
		// An empty or null remote shows the unbound text.
		player_tv.setText(TextUtils.isEmpty(res.getRemote()) ? getString(R.string.player_unbound) : res.getRemote());
	}

	/** DpPlayerScanResutlActvity comes back here with the player it bound. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without "remote" change nothing.
		if (intent.hasExtra("remote")) {
			// Only res in memory changes here; nothing is saved or sent from this screen.
			res.setRemote(intent.getStringExtra("remote"));
			showPlayer();
		}
	}

	@Override
	protected void onSuccess(ResultObj resultObj) {
		super.onSuccess(resultObj);
		if (ac.resultUtil.check(resultObj, res.getEquipment_no(), Constant.PLAYER)) {
			showState(ac.resultUtil.getLast());
		}
	}

	private void player(String action) {
		control(action);
		ac.deviceControl.playerControl(res.getEquipment_no(), action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play:
				player(playing ? "pause" : "play");
				break;
			case R.id.prev:
				player("prev");
				break;
			case R.id.next:
				player("next");
				break;
			case R.id.bind:
				DpMipcaActivityCapture.gotoActivity(this, Constant.PLAYER, res.getEquipment_no(), res.getType());
				break;
		}
	}
}
