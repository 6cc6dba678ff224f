/*
 * Live view for a camera device. onCreate splits remote into user, password and uid, registers as
 * the BridgeService client, and starts the P2P connection. Status callbacks are reposted onto the
 * main thread: online starts the live stream, a bad password or any other status shows a message.
 * onDestroy unregisters first, then stops the stream and the connection.
 */
package net.tordavan.app.fsl.vstc;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vstc.camera.BridgeService;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.ui.devices.DpDeviceActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像头、猫眼（OPEN_TYPE 1、2）的实时画面。remote 为 "用户名,密码,uid"；AreaFragment 已启动 BridgeService 并初始化 NativeCaller。
 * 连上后打开实时流，离开时关闭。
 */
public class VstcPlayActivity extends DpDeviceActivity implements BridgeService.IpcamClientInterface {
	/**
	 * Created during construction on the main thread, so posts run there and may touch views.
	 */
	private final Handler handler = new Handler();
	private TextView state_tv;
	private String did;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDevice(R.layout.dp_activity_vstc_play);
		state_tv = (TextView) findViewById(R.id.state_tv);
		// remote must have at least three comma-separated parts: user, password, uid.
		String[] remote = res.getRemote().split(",");
		did = remote[2];
		// Registered before StartPPPP so status reports from the first moment reach this activity.
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.StartPPPP(did, remote[0], remote[1]);
	}

	@Override
	protected void edit() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "equipment");
		bundle.putSerializable("equipment", res);
		// The edit screen gets the equipment bean under "equipment"; request code 1000 identifies
		// its reply.
		DpUIHelper.jumpForResult(_activity, DpEditVstcActivity.class, bundle, 1000);
	}

	@Override
	public void BSMsgNotifyData(final String did, final int type, final int param) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Drops posts that run after destroy, reports for other devices and non-status
				// messages. The did parameter shadows the field, hence the explicit
				// VstcPlayActivity.this.did.
				if (isDestroy || !did.equals(VstcPlayActivity.this.did) || type != BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS) {
					return;
				}
				// Only the online status starts the stream. Every status other than a bad password
				// is shown as not online.
				if (param == BridgeService.PPPP_STATUS_ON_LINE) {
					NativeCaller.StartPPPPLivestream(did, 10, 1);
					state_tv.setText(R.string.vstc_playing);
				} else if (param == BridgeService.PPPP_STATUS_INVALID_USER_PWD) {
					state_tv.setText(R.string.pppp_status_pwd_error);
				} else {
					state_tv.setText(R.string.yk_not_online);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no status callback arrives while the stream and connection are
		// being stopped.
		BridgeService.setIpcamClientInterface(null);
		NativeCaller.StopPPPPLivestream(did);
		NativeCaller.StopPPPP(did);
		super.onDestroy();
	}
}
