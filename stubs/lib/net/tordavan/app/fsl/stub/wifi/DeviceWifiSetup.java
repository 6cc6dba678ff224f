package net.tordavan.app.fsl.stub.wifi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the hardware's own Wi-Fi set-up (the device listens for the network's name and
 * password that the phone sends, joins it and reports back), which cannot be had here. The device
 * whose code is xid "joins" any named network after a short while; the networks joined are kept.
 */
public final class DeviceWifiSetup {
	private static final long JOIN_MS = 1000;
	private static final Map<String, String> joined = new HashMap<String, String>();

	public interface Listener {
		/** On the main thread: whether the device joined the network. */
		void onResult(boolean joined);
	}

	private DeviceWifiSetup() {
	}

	public static void send(final String xid, final String ssid, String password, final Listener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean ok = !TextUtils.isEmpty(ssid);
				if (ok) {
					synchronized (joined) {
						joined.put(xid, ssid);
					}
				}
				listener.onResult(ok);
			}
		}, JOIN_MS);
	}

	/** The network the device xid joined, or null. */
	public static String joined(String xid) {
		synchronized (joined) {
			return joined.get(xid);
		}
	}
}
