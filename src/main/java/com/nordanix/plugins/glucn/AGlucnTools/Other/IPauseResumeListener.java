/*
 * Pair of callbacks that each receive the game's activity, one on pausing and one on resuming.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Other;

import android.app.Activity;

public interface IPauseResumeListener {
	void OnPause(Activity gameActivity);
	void OnResume(Activity gameActivity);
}
