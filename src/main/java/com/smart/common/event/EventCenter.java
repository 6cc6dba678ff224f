/*
 * Keeps a static map from each event type to its listeners, guarded by the class lock. register
 * and unregister change that map, and notifyEvent calls every listener of the type on the posting
 * thread, in registration order.
 */
package com.smart.common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands events between the app and the peephole camera module: listeners register for an event
 * type (one of the I*Event interfaces) and get every (what, arg) posted for that type.
 */
public class EventCenter {
	private static final Map<Class<?>, List<Listener>> listeners = new HashMap<Class<?>, List<Listener>>();

	public interface Listener {
		void onEvent(int what, Object arg);
	}

	public static synchronized void register(Class<?> eventType, Listener listener) {
		List<Listener> list = listeners.get(eventType);
		if (list == null) {
			list = new ArrayList<Listener>();
			listeners.put(eventType, list);
		}
		// The same listener added twice is kept once, so it gets each event only once.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void unregister(Class<?> eventType, Listener listener) {
		List<Listener> list = listeners.get(eventType);
		if (list != null) {
			list.remove(listener);
		}
	}

	public static void notifyEvent(Class<?> eventType, int what, Object arg) {
		List<Listener> list;
		synchronized (EventCenter.class) {
			List<Listener> registered = listeners.get(eventType);
			if (registered == null) {
				return;
			}
			// Copies the list under the lock and calls the listeners outside it, so a listener may
			// register or unregister during delivery without a ConcurrentModificationException and
			// without holding the class lock.
			list = new ArrayList<Listener>(registered);
		}
		for (Listener listener : list) {
			listener.onEvent(what, arg);
		}
	}
}
