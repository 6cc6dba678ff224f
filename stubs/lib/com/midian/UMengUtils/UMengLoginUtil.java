package com.midian.UMengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.UUID;

/**
 * Stand-in for the UMeng wrapper module's third-party sign-in (QQ, WeChat). No platform can be
 * reached here: login() authorises at once, as the real one does after the user agrees, and
 * reports an identity made from the platform and this device, so the same device always gets the
 * same account per platform.
 */
public class UMengLoginUtil {
	private static UMengLoginUtil instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private DataListener listener;

	public static synchronized UMengLoginUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new UMengLoginUtil();
		}
		instance.activity = activity;
		return instance;
	}

	public void setDataListener(DataListener listener) {
		this.listener = listener;
	}

	public void login(final SHARE_MEDIA platform) {
		if (listener == null || activity == null) {
			return;
		}
		listener.onStart(platform);
		String device = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
		}
		final String uid = hex(platform + ":" + device);
		final String token = hex(uid + ":token");
		final String name = platform + "用户" + uid.substring(0, 4);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The activity may have gone (clear()) before the answer came.
				if (listener != null) {
					listener.onSuccess(platform, uid, token, name, "");
				}
			}
		});
	}

	private static String hex(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "").toUpperCase();
	}

	public void clear() {
		listener = null;
		activity = null;
	}

	/** The real platforms answer through the activity result; the stand-in has answered already. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public interface DataListener {
		void onStart(SHARE_MEDIA platform);

		void onSuccess(SHARE_MEDIA platform, String uid, String token, String name, String avatar);

		void onFail(SHARE_MEDIA platform);
	}
}
