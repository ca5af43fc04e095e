/*
 * Stand-in for the Unity engine's UnityPlayer (not the engine): it holds the game's current
 * activity and, instead of delivering messages into a game, logs each one and keeps it so that a
 * test or the start example can read what the plugins sent back to Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** Every message sent so far, each as {gameObject, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        messages.add(new String[] { gameObject, method, message });
    }
}
