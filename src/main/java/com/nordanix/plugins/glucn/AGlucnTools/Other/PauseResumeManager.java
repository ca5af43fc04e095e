/*
 * Keeps a process-wide static list of pause/resume listeners and passes the activity's pause and
 * resume events to each one, in the order the listeners were added.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Other;

import android.app.Activity;

import java.util.ArrayList;

public class PauseResumeManager {
	private static ArrayList<IPauseResumeListener> listeners = new ArrayList<IPauseResumeListener>();

	/**
	 * Null is rejected with an exception, and adding a listener that is already present leaves the
	 * list unchanged, so each listener is notified once per event.
	 */
	public static void AddListener(IPauseResumeListener listener) {
		if (listener == null)
			throw new NullPointerException ("IQuitListener is null");

		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public static void OnPause(Activity gameActivity) {
		if (listeners.size() == 0)
			return;

		for (IPauseResumeListener listener : listeners) {
			listener.OnPause(gameActivity);
		}
	}

	public static void OnResume(Activity gameActivity) {
		if (listeners.size() == 0)
			return;

		for (IPauseResumeListener listener : listeners) {
			listener.OnResume(gameActivity);
		}
	}
}
