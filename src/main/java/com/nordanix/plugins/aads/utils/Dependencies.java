/*
 * Gives the ads plugin one shared Unity object: currentActivity reads UnityPlayer.currentActivity
 * on each call, and sendMessage passes its three strings to UnitySendMessage unchanged. unity()
 * always returns that same instance.
 */
package com.nordanix.plugins.aads.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The outside parts that the plugin talks to.
 */
public class Dependencies
{
    /**
     * The Unity side: the game's activity and the messages back to the game.
     */
    public static class Unity
    {
        public Activity currentActivity()
        {
            return UnityPlayer.currentActivity;
        }

        public void sendMessage(final String gameObject, final String method, final String message)
        {
            UnityPlayer.UnitySendMessage(gameObject, method, message);
        }
    }

    private static final Unity unity = new Unity();

    public static Unity unity()
    {
        return unity;
    }
}
