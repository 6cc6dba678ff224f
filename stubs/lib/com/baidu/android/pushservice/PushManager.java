package com.baidu.android.pushservice;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Stand-in for the Baidu push client SDK. There is no push server here; push is enabled while the
 * device lets the app post notifications (the user may turn them off in the system settings).
 */
public class PushManager {

	public static boolean isPushEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
