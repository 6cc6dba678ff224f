package com.eques.icvss.api;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the peephole camera SDK's user session (a device SDK with native code). Nothing
 * logs in. The peepholes that are switched on and answer a call are the uids that the system
 * property maoyan.online lists (comma-separated); a call to one of them shows its picture (one
 * colour made from its uid) on the surface while that is valid, and carries the audio that
 * equesAudioPlayEnable / equesAudioRecordEnable switch. It keeps the alarms that the peepholes
 * record (equesDeviceAlarm stands for a peephole being set off) and lists them.
 */
public class ICVSSUserInstance {
	/** The setting that names the peepholes that answer a call. */
	public static final String ONLINE_PROPERTY = "maoyan.online";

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
	private int calls;
	/** call id -> {play, record} */
	private final Map<String, boolean[]> audio = new HashMap<String, boolean[]>();

	public boolean equesIsLogin() {
		return login;
	}

	public void equesUserLogOut() {
		login = false;
	}

	/** Returns the call id, or null when no peephole with that uid answers. */
	public String equesOpenCall(String uid, Surface surface) {
		if (uid == null || !Arrays.asList(System.getProperty(ONLINE_PROPERTY, "").split(",")).contains(uid)) {
			return null;
		}
		String callId = uid + "#" + (++calls);
		audio.put(callId, new boolean[2]);
		if (surface != null && surface.isValid()) {
			Canvas canvas = surface.lockCanvas(null);
			canvas.drawColor(Color.rgb(uid.hashCode() & 0xff, 128, 128));
			surface.unlockCanvasAndPost(canvas);
		}
		return callId;
	}

	public void equesCloseCall(String callId) {
		audio.remove(callId);
	}

	public void equesAudioPlayEnable(boolean enable, String callId) {
		if (audio.containsKey(callId)) {
			audio.get(callId)[0] = enable;
		}
	}

	public void equesAudioRecordEnable(boolean enable, String callId) {
		if (audio.containsKey(callId)) {
			audio.get(callId)[1] = enable;
		}
	}

	/** The peephole's side: "" when no call to it is open, else "video" plus "+play" / "+record". */
	public String callState(String uid) {
		for (Map.Entry<String, boolean[]> call : audio.entrySet()) {
			if (call.getKey().startsWith(uid + "#")) {
				boolean[] a = call.getValue();
				return "video" + (a[0] ? "+play" : "") + (a[1] ? "+record" : "");
			}
		}
		return "";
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
