package com.midian.UMengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the UMeng wrapper module's share helper. No share platform can be reached here: a
 * share is logged and reported to the listener as done (200, UMeng's success code).
 */
public class UMengShareUtil {
	private static UMengShareUtil instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private UMengShareUtilListener listener;

	public static synchronized UMengShareUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new UMengShareUtil();
		}
		instance.activity = activity;
		return instance;
	}

	public void setUMengShareUtilListener(UMengShareUtilListener listener) {
		this.listener = listener;
	}

	public void share(final SHARE_MEDIA platform, ShareContent content) {
		Log.i("UMengShareUtil", platform + " <- " + content);
		final UMengShareUtilListener l = listener;
		if (l == null) {
			return;
		}
		l.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(platform, 200, null);
			}
		});
	}

	/** The real platforms answer through the activity result; the stand-in has nothing to read. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public interface UMengShareUtilListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
