package net.tordavan.app.fsl.stub.wifi;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the hardware's own Wi-Fi set-up (the device listens for the network's name and
 * password that the phone sends, joins it and reports back), which cannot be had here. The device
 * whose code is xid joins, after a short while, only the network in range: the one that the system
 * property wifi.ssid names, with the password that wifi.password gives ("" for an open one). The
 * networks joined are kept.
 */
public final class DeviceWifiSetup {
	public static final String SSID_PROPERTY = "wifi.ssid", PASSWORD_PROPERTY = "wifi.password";
	private static final long JOIN_MS = 1000;
	private static final Map<String, String> joined = new HashMap<String, String>();

	public interface Listener {
		/** On the main thread: whether the device joined the network. */
		void onResult(boolean joined);
	}

	private DeviceWifiSetup() {
	}

	public static void send(final String xid, final String ssid, final String password, final Listener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean ok = ssid.equals(System.getProperty(SSID_PROPERTY))
						&& password.equals(System.getProperty(PASSWORD_PROPERTY, ""));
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
