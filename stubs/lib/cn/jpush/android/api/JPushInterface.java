package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK. There is no push server here: it only keeps whether the push
 * service is stopped, which starts false.
 */
public class JPushInterface {
	private static boolean stopped;

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
