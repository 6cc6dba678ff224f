package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the JPush client SDK. There is no push server here: it only keeps whether the push
 * service is stopped, which starts false, and gives this device a registration id made from the
 * device. A custom message reaches the app as the SDK delivers it: a broadcast with
 * ACTION_MESSAGE_RECEIVED and the EXTRA_* values (a test sends it).
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	private static boolean stopped;

	public static void init(Context context) {
		stopped = false;
	}

	/**
	 * Unlike JPush, whose id comes from its server and may be empty before registration, this stub
	 * computes it locally from ANDROID_ID.
	 */
	public static String getRegistrationID(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(String.valueOf(device).getBytes()).toString().replace("-", "");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
