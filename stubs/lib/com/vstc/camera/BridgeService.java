package com.vstc.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the IP camera SDK's bridge service, which relays the native layer's messages (here:
 * the NativeCaller stand-in's) to the screen that listens.
 */
public class BridgeService extends Service {
	public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	public static final int PPPP_STATUS_ON_LINE = 2;
	public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
	public static final int PPPP_STATUS_INVALID_USER_PWD = 8;

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);
	}

	private static IpcamClientInterface ipcamClientInterface;

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	/** A message of the native layer about the camera did. */
	public static void PPPPMsgNotify(String did, int type, int param) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
