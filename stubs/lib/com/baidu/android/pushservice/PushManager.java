package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push client SDK. There is no push server here; the stand-in service is
 * always on.
 */
public class PushManager {

	public static boolean isPushEnabled(Context context) {
		return true;
	}
}
