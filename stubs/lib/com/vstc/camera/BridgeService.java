package com.vstc.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the IP camera SDK's bridge service, which relays the native layer's callbacks.
 * There is no native layer here, so it relays nothing.
 */
public class BridgeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
