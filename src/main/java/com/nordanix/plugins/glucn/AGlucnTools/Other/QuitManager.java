/*
 * Handles game exit: listeners registered with AddListener are run by DoListeners just before the
 * game activity finishes. ShowQuitDialog asks the player to confirm on the UI thread. Confirming
 * runs the listeners, notifies Unity through UnityCallback.OnQuitGame and finishes
 * UnityPlayer.currentActivity. Declining sends an empty Unity message to the named game object and
 * method.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nordanix.plugins.glucn.AGlucnTools.UnityCallback;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class QuitManager {
	private static ArrayList<IQuitListener> listeners = new ArrayList<IQuitListener>();

	/**
	 * Null is rejected and duplicates are ignored, so a listener runs once per quit.
	 */
	public static void AddListener(IQuitListener listener) {
		if (listener == null)
			throw new NullPointerException ("IQuitListener is null");

		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public static void DoListeners() {
		if (listeners.size() == 0)
			return;

		for (IQuitListener listener : listeners) {
			listener.Callback();
		}
	}

	/**
	 * The four labels are looked up on the calling thread before the UI work is posted, and the
	 * Runnable captures them as finals.
	 */
	public static void ShowQuitDialog(final String gameObjectName, final String callbackFunctionName) {
		final String title = Util.GetString("glucn_dialog_title");
		final String message = Util.GetString("glucn_ask_quit_message");
		final String btn_quit = Util.GetString("glucn_button_quit");
		final String btn_cancel = Util.GetString("glucn_button_cancel");

		Util.GetGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
				DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
	
						// One listener serves both buttons, so the button id decides between
						// quitting and staying.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							QuitManager.DoListeners();
							UnityCallback.OnQuitGame();
							UnityPlayer.currentActivity.finish();
						} else {
							// The reply to Unity is sent only when both names are non-empty; null
							// or empty names skip it.
							if (!TextUtils.isEmpty(gameObjectName) && !TextUtils.isEmpty(callbackFunctionName)) {
								UnityPlayer.UnitySendMessage(gameObjectName, callbackFunctionName, "");
							}
						}
					}
				};

				DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						UnityPlayer.UnitySendMessage(gameObjectName, callbackFunctionName, "");
					}
				};
	
	            AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
	            AlertDialog dialog = adb.create();
	            dialog.setTitle(title);
	            dialog.setMessage(message);
	            dialog.setOnCancelListener(cancellistener);
	
	            // Each button is added only when its label is non-empty, so a missing string
	            // resource drops that button.
	            if (btn_quit != null && !btn_quit.equals("")) {
	            	dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn_quit, clicklistener);
	            }
	
	            if (btn_cancel != null && !btn_cancel.equals("")) {
	            	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btn_cancel, clicklistener);
	            }
	            // Because the dialog is non-cancelable, back presses and outside touches don't
	            // close it, and the player has to answer through a button.
	            dialog.setCancelable(false);
	            dialog.show();
            }
        });
	}
}
