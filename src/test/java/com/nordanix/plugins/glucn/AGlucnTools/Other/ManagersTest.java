/*
 * Checks QuitManager's quit dialog and PauseResumeManager's fan-out against an activity built by
 * Robolectric. Each message sent to Unity is read back from UnityPlayer.messages as three strings.
 * A dialog click only takes effect once the main looper is idled. Every listener is added twice to
 * show that a duplicate registration is still heard only once.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Other;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
	/**
	 * Idles the main looper after asking for the dialog, so that any work QuitManager posted to
	 * the main thread has run before the newest dialog Robolectric recorded is taken.
	 */
	private static AlertDialog quitDialog(String gameObject, String callback) {
		QuitManager.ShowQuitDialog(gameObject, callback);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void quitDialogRunsListenersOnceTellsUnityAndFinishesOrAnswersTheCancel() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// messages is static, so clearing it keeps messages from earlier tests out of the counts
		// below.
		UnityPlayer.messages.clear();
		List<String> heard = new ArrayList<>();
		IQuitListener listener = () -> heard.add("quit");
		QuitManager.AddListener(listener);
		QuitManager.AddListener(listener);

		// Two cancels: the one naming a game object sends its callback to Unity, while the one
		// with an empty game object must send nothing, which is why exactly one message is
		// expected.
		quitDialog("Game", "OnStay").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		quitDialog("", "OnStay").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.messages.size());
		assertArrayEquals(new String[] { "Game", "OnStay", "" }, UnityPlayer.messages.get(0));
		assertTrue(heard.isEmpty());
		assertFalse(game.isFinishing());

		// Confirming runs the doubly added listener once, sends OnQuitGame to the
		// AGlucnToolsCallback object as the second message, and finishes the activity.
		quitDialog("Game", "OnStay").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("quit"), heard);
		assertArrayEquals(new String[] { "AGlucnToolsCallback", "OnQuitGame", "" }, UnityPlayer.messages.get(1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseAndResumeReachEachListenerOnce() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		List<String> heard = new ArrayList<>();
		IPauseResumeListener listener = new IPauseResumeListener() {
			public void OnPause(Activity a) { heard.add("pause " + (a == game)); }
			public void OnResume(Activity a) { heard.add("resume " + (a == game)); }
		};
		// The same listener is added twice, yet the expected list holds one pause and one resume,
		// each carrying the activity that was passed in.
		PauseResumeManager.AddListener(listener);
		PauseResumeManager.AddListener(listener);
		PauseResumeManager.OnPause(game);
		PauseResumeManager.OnResume(game);
		assertEquals(List.of("pause true", "resume true"), heard);
	}
}
