package com.eques.icvss.api;

import android.view.Surface;

/**
 * Stand-in for the peephole camera SDK's user session (a device SDK with native code). No camera
 * can be reached here: nothing logs in, and a call is never answered.
 */
public class ICVSSUserInstance {
	private boolean login;

	public boolean equesIsLogin() {
		return login;
	}

	public void equesUserLogOut() {
		login = false;
	}

	/** Returns the call id, or null when no device answers (always, here). */
	public String equesOpenCall(String uid, Surface surface) {
		return null;
	}

	public void equesCloseCall(String callId) {
	}

	public void equesAudioPlayEnable(boolean enable, String callId) {
	}

	public void equesAudioRecordEnable(boolean enable, String callId) {
	}
}
