/*
 * Tests the GlucnActivity launcher. On its first start it must start UnityPlayerActivity and
 * finish itself. It also forwards its lifecycle and input callbacks to listeners kept under a
 * string key. The static isFirst field outlives any one activity, so each test sets it by
 * reflection to choose whether the launcher hands over at all.
 */
package com.nordanix.plugins.glucn.AGlucnUnityLauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GlucnActivityTest {
	@Test
	public void firstStartLoadsConfigsHandsOverToEntryActivityAndFinishes() throws Exception {
		ReflectionHelpers.setStaticField(GlucnActivity.class, "isFirst", true);
		// Clearing Base makes the launcher start with no configs loaded.
		ConfigsManager.Base = null;
		GlucnActivity launcher = Robolectric.buildActivity(GlucnActivity.class).setup().get();
		Intent next = null;
		// The hand-over is not complete when setup returns, so the test polls every 20 ms for up
		// to 250 rounds, about 5 s. It keeps the first started intent it sees, because
		// getNextStartedActivity removes it from the queue.
		for (int i = 0; i < 250 && (next == null || !launcher.isFinishing()); i++) {
			Thread.sleep(20);
			if (next == null) next = shadowOf(launcher).getNextStartedActivity();
		}
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// A second launcher in the same process finds isFirst already cleared. After 200 ms it has
		// therefore started nothing and is still open.
		GlucnActivity later = Robolectric.buildActivity(GlucnActivity.class).setup().get();
		Thread.sleep(200);
		assertNull(shadowOf(later).getNextStartedActivity());
		assertFalse(later.isFinishing());
	}

	@Test
	public void listenersHearCallbacksInOrderAndAreReplacedOrRemovedByType() {
		// With isFirst false the launcher never hands over, so it stays alive for the whole run of
		// callbacks.
		ReflectionHelpers.setStaticField(GlucnActivity.class, "isFirst", false);
		ActivityController<GlucnActivity> c = Robolectric.buildActivity(GlucnActivity.class).setup();
		GlucnActivity a = c.get();
		List<String> heard = new ArrayList<>();
		a.addListener("x", recorder("x", heard));
		a.addListener("y", recorder("y", heard));
		// Reusing the key "x" replaces the first listener but keeps its place, so "x" is never
		// heard and "z" comes before "y".
		a.addListener("x", recorder("z", heard));
		c.pause();
		// "y" is removed after the pause, so the only call it hears is onPause.
		a.removeListener("y");
		c.stop().restart().resume();
		a.onActivityResult(1, 2, null);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		a.onKeyDown(key.getKeyCode(), key);
		a.onKeyUp(key.getKeyCode(), key);
		a.onSaveInstanceState(new Bundle());
		a.onBackPressed();
		c.destroy();
		assertEquals(Arrays.asList("z.onPause", "y.onPause", "z.onStop", "z.onRestart", "z.onStart",
				"z.onResume", "z.onPostResume", "z.onActivityResult", "z.onKeyDown", "z.onKeyUp",
				"z.onSaveInstanceState", "z.onBackPressed", "z.onDestroy"), heard);
	}

	/**
	 * Builds a listener whose every interface call appends "name.method" to heard; the call itself
	 * always returns null.
	 */
	private static ActivityListener recorder(String name, List<String> heard) {
		return (ActivityListener) Proxy.newProxyInstance(ActivityListener.class.getClassLoader(),
				new Class<?>[] { ActivityListener.class }, (p, m, args) -> heard.add(name + "." + m.getName()) ? null : null);
	}
}
