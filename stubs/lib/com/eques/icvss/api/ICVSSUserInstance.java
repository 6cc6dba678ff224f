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
 * Stand-in for the peephole camera SDK's user session (a device SDK with native code). The
 * account's peepholes are the bid:uid pairs that the system property maoyan.peepholes lists
 * (comma-separated), and those on line are the uids that maoyan.online lists. A login reports each
 * peephole on line to the login's listener. A call needs the login and a peephole on line; it shows
 * its picture (one colour made from its uid) on the surface while that is valid, and carries the
 * audio that equesAudioPlayEnable / equesAudioRecordEnable switch. It keeps the alarms that the
 * peepholes record (equesDeviceAlarm stands for a peephole being set off) and lists them.
 */
public class ICVSSUserInstance {
	/** The settings: the account's peepholes (bid:uid) and the uids of those on line. */
	public static final String PEEPHOLES_PROPERTY = "maoyan.peepholes";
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

	/** What the SDK tells its user: a peephole of the account is on line. */
	public interface DeviceListener {
		void onDeviceOnline(String bid, String uid);
	}

	/** Logs userName in at the server, then reports the account's peepholes that are on line. */
	public void equesLogin(String server, String userName, DeviceListener listener) {
		login = true;
		for (Map.Entry<String, String> peephole : peepholes().entrySet()) {
			if (online(peephole.getValue())) {
				listener.onDeviceOnline(peephole.getKey(), peephole.getValue());
			}
		}
	}

	/** bid -> uid, from the setting. */
	private static Map<String, String> peepholes() {
		Map<String, String> peepholes = new HashMap<String, String>();
		for (String pair : System.getProperty(PEEPHOLES_PROPERTY, "").split(",")) {
			String[] p = pair.split(":");
			if (p.length == 2) {
				peepholes.put(p[0], p[1]);
			}
		}
		return peepholes;
	}

	private static boolean online(String uid) {
		return Arrays.asList(System.getProperty(ONLINE_PROPERTY, "").split(",")).contains(uid);
	}

	public boolean equesIsLogin() {
		return login;
	}

	public void equesUserLogOut() {
		login = false;
	}

	/** Returns the call id, or null when no peephole of the account with that uid is on line. */
	public String equesOpenCall(String uid, Surface surface) {
		if (!login || !peepholes().containsValue(uid) || !online(uid)) {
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
