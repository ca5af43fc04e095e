/*
 * Declares the lifecycle, result, key and back-press callbacks a listener receives, each with the
 * activity that raised it. Every method must be implemented, even by a listener that needs only
 * one.
 */
package com.nordanix.plugins.glucn.AGlucnUnityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Added to GlucnActivity with addListener; each callback follows the activity's own.
 */
public interface ActivityListener
{
	void onStart(Activity activity);
	void onRestart(Activity activity);
	void onResume(Activity activity);
	void onPostResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onPostCreate(Activity activity, Bundle savedInstanceState);
	void onSaveInstanceState(Activity activity, Bundle outState);
	/**
	 * Carries the request code, result code and returned intent as the activity received them.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onKeyDown(Activity activity, int keyCode, KeyEvent event);
	void onKeyUp(Activity activity, int keyCode, KeyEvent event);
	void onBackPressed(Activity activity);
}
