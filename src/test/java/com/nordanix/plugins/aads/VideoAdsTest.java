/*
 * Robolectric tests of VideoAds, a static front that launches a VideoAdsActivity to play a
 * rewarded video from AdColony or Flurry and reports each outcome to one Unity receiver. setUp
 * builds the game activity, empties the stub UnityPlayer.messages list and inits with "Ads" and
 * "OnAds". tearDown destroys, so every test starts uninitialized. Tests call the init methods and
 * launch, start whichever activity was asked for, and advance the main looper to let the video
 * run.
 */
package com.nordanix.plugins.aads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.flurry.android.FlurryAds;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyFullscreen;
import com.jirbo.adcolony.AdColonyVideo;
import com.jirbo.adcolony.AdManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest
{
    private UnityPlayerActivity game;

    @Before
    public void setUp()
    {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // messages is a static list, so it is emptied before each test.
        UnityPlayer.messages.clear();
        VideoAds.init("Ads", "OnAds");
    }

    @After
    public void tearDown()
    {
        // Without destroy, the next setUp's init would be ignored, as initOnceAndDestroy shows.
        VideoAds.destroy();
    }

    /** What Unity got, each as "gameObject/method/message". */
    private List<String> unity()
    {
        List<String> got = new ArrayList<String>();
        for (String[] m : UnityPlayer.messages)
        {
            // Each entry reads like "Ads/OnAds/close".
            got.add(m[0] + "/" + m[1] + "/" + m[2]);
        }
        return got;
    }

    /** Starts the activity that the game's last startActivity asked for, as Android would. */
    private Activity started(Class<? extends Activity> type)
    {
        // getNextStartedActivity consumes the request, so each started call matches one
        // startActivity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void play(int ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void initOnceAndDestroy()
    {
        // A second init is ignored, and close still goes to Ads/OnAds.
        VideoAds.init("Other", "OnOther");
        VideoAds.onCloseVideoAds();
        assertEquals(Arrays.asList("Ads/OnAds/close"), unity());
        VideoAds.destroy();
        try
        {
            // After destroy, launch throws until init runs again.
            VideoAds.launch();
            fail();
        }
        catch (IllegalStateException e)
        {
            assertEquals("VideoAds is not initialized", e.getMessage());
        }
        try
        {
            VideoAds.init(null, "OnAds");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("gameObject == null", e.getMessage());
        }
    }

    @Test
    public void launchBeforeAndAfterTheNetworks()
    {
        VideoAds.launch();
        // peek leaves the intent in place for started() below.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertFalse(intent.getBooleanExtra("adcolony_enabled", true));
        assertFalse(intent.getBooleanExtra("flurry_enabled", true));
        assertFalse(intent.hasExtra("adcolony_zones") || intent.hasExtra("flurry_ad_space"));
        // With no network set up, the ads activity finishes at once and Unity hears only close.
        assertTrue(started(VideoAdsActivity.class).isFinishing());
        assertEquals(Arrays.asList("Ads/OnAds/close"), unity());

        try
        {
            VideoAds.initFlurry("space", -1);
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("rewardAmount < 0", e.getMessage());
        }
        // A reward of 0 is accepted, and only negative rewards are refused.
        VideoAds.initFlurry("space", 0);
        VideoAds.initAdColony("app", "1.0", new String[] { "z1", "z2" });
        assertNotNull(AdColony.adManager().findVideoZoneInfo("z2"));
        try
        {
            // AdColony can be initialized only once per VideoAds session.
            VideoAds.initAdColony("app", "1.0", new String[] { "z1" });
            fail();
        }
        catch (IllegalStateException e)
        {
            assertEquals("AdColony already initialized", e.getMessage());
        }
        VideoAds.launch();
        intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("adcolony_enabled", false));
        // The zones travel in the launch intent in their given order.
        assertEquals(Arrays.asList("z1", "z2"), intent.getStringArrayListExtra("adcolony_zones"));
        assertTrue(intent.getBooleanExtra("flurry_enabled", false));
        assertEquals("space", intent.getStringExtra("flurry_ad_space"));
        assertEquals(0, intent.getIntExtra("flurry_reward_amount", -1));
    }

    @Test
    public void adColonyReward()
    {
        VideoAds.initAdColony("app", "1.0", new String[] { "z0", "z1" });
        AdManager.VideoZoneInfo zone = AdColony.adManager().findVideoZoneInfo("z1");
        zone.reward_name = "coins";
        zone.reward_amount = 10;
        // z1 has a reward and z0 has none, so AdColony plays and its reward is reported.
        zone.play_cap = 3;
        VideoAds.launch();
        Activity ads = started(VideoAdsActivity.class);
        started(AdColonyFullscreen.class);
        play(AdColonyVideo.video_ms);
        assertTrue(ads.isFinishing());
        // The award message has the form award|network|reward name|amount and is sent before
        // close.
        assertEquals(Arrays.asList("Ads/OnAds/award|adcolony|coins|10", "Ads/OnAds/close"), unity());
    }

    @Test
    public void flurryRewardWhenNoZoneHasOne()
    {
        VideoAds.initAdColony("app", "1.0", new String[] { "z1" });
        VideoAds.initFlurry("space", 5);
        VideoAds.launch();
        Activity ads = started(VideoAdsActivity.class);
        // No zone has a reward, so Flurry plays. After its ad length the award carries an empty
        // name and the Flurry amount 5.
        play(FlurryAds.ad_ms);
        assertTrue(ads.isFinishing());
        assertEquals(Arrays.asList("Ads/OnAds/award|flurry||5", "Ads/OnAds/close"), unity());
    }
}
