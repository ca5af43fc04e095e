/*
 * Stand-in for the Unity engine's player activity (not the engine): the activity that the
 * launcher's config names as entry_activity. Created, it becomes UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Unity's own activity builds a UnityPlayer view, shows it as its content and passes
        // lifecycle calls to it. This stub only records itself as the current activity, so the
        // screen stays empty and no game runs.
        UnityPlayer.currentActivity = this;
    }
}
