package com.eques.icvss.api;

import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the peephole camera SDK's user session (a device SDK with native code). No camera
 * can be reached here: nothing logs in, and a call is never answered. It keeps the alarms that the
 * peepholes record (equesDeviceAlarm stands for a peephole being set off) and lists them.
 */
public class ICVSSUserInstance {
	/** An alarm a peephole recorded: when (ms) and what set it off ("pir" someone lingering, "ring" the doorbell). */
	public static class AlarmMessage {
		public final long time;
		public final String type;

		public AlarmMessage(long time, String type) {
			this.time = time;
			this.type = type;
		}
	}

	/** bid -> its alarms, oldest first. */
	private static final Map<String, List<AlarmMessage>> alarms = new HashMap<String, List<AlarmMessage>>();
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

	/** The peephole bid is set off and records an alarm. */
	public static synchronized void equesDeviceAlarm(String bid, long time, String type) {
		List<AlarmMessage> list = alarms.get(bid);
		if (list == null) {
			list = new ArrayList<AlarmMessage>();
			alarms.put(bid, list);
		}
		list.add(new AlarmMessage(time, type));
	}

	/** The alarms of bid from startTime to endTime (ms), newest first, at most limit. */
	public synchronized List<AlarmMessage> equesGetAlarmMessageList(String bid, long startTime, long endTime, int limit) {
		List<AlarmMessage> out = new ArrayList<AlarmMessage>();
		List<AlarmMessage> list = alarms.get(bid);
		for (int i = list == null ? -1 : list.size() - 1; i >= 0 && out.size() < limit; i--) {
			AlarmMessage a = list.get(i);
			if (a.time >= startTime && a.time <= endTime) {
				out.add(a);
			}
		}
		return out;
	}
}
