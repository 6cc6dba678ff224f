/*
 * toString() joins appName, title, summary and url; a field never set prints as null.
 */
package com.midian.UMengUtils;

import android.graphics.Bitmap;

/**
 * Stand-in for the UMeng wrapper module's share content: what a share sends.
 */
public class ShareContent {
	private String summary;
	private String title;
	private String url;
	private String appName;
	private String image;
	private Bitmap mBitmap;

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	@Override
	public String toString() {
		return appName + ": " + title + " / " + summary + " " + url;
	}
}
