package com.baidu.autoupdatesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * STAND-IN for Baidu's auto-update SDK, whose update server cannot be had here. It compares the
 * app's version with the latest version that the system property update.version names (none:
 * nothing newer) and, when that one is newer, offers the update in a dialog; "update" opens the
 * app's page in the phone's app market.
 */
public final class BDAutoUpdateSDK {
	public static final String VERSION_PROPERTY = "update.version";

	private BDAutoUpdateSDK() {
	}

	public static void checkUpdate(final Activity activity) {
		String latest = System.getProperty(VERSION_PROPERTY, "");
		String current;
		try {
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (compare(latest, current) <= 0) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + latest).setMessage("当前版本 " + current)
				.setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				}).show();
	}

	/** Dotted versions compared part by part as numbers ("1.10" is newer than "1.9"); "" is the oldest. */
	static int compare(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : -1;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : -1;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
