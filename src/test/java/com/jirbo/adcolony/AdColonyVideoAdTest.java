/*
 * Robolectric tests of AdColonyVideoAd. setUp configures AdColony with zones z1 and z2 on a built
 * UnityPlayerActivity, gives z1 a reward of 10 coins with a play cap of 1, and records the video
 * listener and the V4VC reward callback into heard. Tests call show, showV4VC or offerV4VC, start
 * the fullscreen activity the game asked for through player(), and drive playback by advancing the
 * main looper by the video's length. tearDown resets the static playing flag and the current skip
 * box so that no test's leftovers reach the next.
 */
package com.jirbo.adcolony;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdColonyVideoAdTest {

  UnityPlayerActivity game;
  AdManager.VideoZoneInfo zone;
  /**
   * Records each callback in arrival order as "started", the reward name joined to its amount such
   * as "coins10", and "finished".
   */
  List<String> heard = new ArrayList<String>();
  AdColonyVideoListener listener = new AdColonyVideoListener() {
    public void onAdColonyVideoStarted() {
      heard.add("started");
    }

    public void onAdColonyVideoFinished() {
      heard.add("finished");
    }
  };

  @After
  public void tearDown() {
    // These statics outlive a test, so a video left playing or a skip box left open would leak
    // into the next one.
    AdColonyVideoAd.video_playing = false;
    AdColonyVideoDialog.current = null;
  }

  @Before
  public void setUp() {
    game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    AdColony.configure(game, "1.0", "app", "z1", "z2");
    AdColony.ads_disabled = false;
    // The zone exists only after configure has registered z1 and z2, and the tests then edit this
    // shared object directly.
    zone = AdColony.adManager().findVideoZoneInfo("z1");
    zone.reward_name = "coins";
    zone.reward_amount = 10;
    // With a cap of 1 the first rewarded play is allowed, and the next is refused until the cap is
    // raised.
    zone.play_cap = 1;
    AdColony.v4vc_listener = new AdColonyV4VCListener() {
      public void onAdColonyV4VCReward(String name, int amount) {
        heard.add(name + amount);
      }
    };
  }

  AdColonyVideo player() {
    // Takes the intent the game last started, so each show that plays needs exactly one player()
    // call.
    Intent i = shadowOf(game).getNextStartedActivity();
    assertEquals(AdColonyFullscreen.class.getName(), i.getComponent().getClassName());
    return Robolectric.buildActivity(AdColonyFullscreen.class, i).setup().get();
  }

  void click(AlertDialog d) {
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // play(0) runs the main-looper work the click posted without moving the clock.
    play(0);
  }

  void play(long ms) {
    // Moves the Robolectric clock forward by ms and runs every task due by then, which is how
    // playback advances.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void readyAndTheV4VCGetters() {
    AdColonyVideoAd ad = new AdColonyVideoAd("z1");
    assertTrue(ad.isReady());
    assertTrue(ad.getV4VCAvailable());
    assertEquals("coins", ad.getV4VCName());
    assertEquals(10, ad.getV4VCAmount());
    assertEquals(1, ad.getV4VCPlayCap());
    assertEquals(0, ad.getV4VCPlays());
    AdColonyVideoAd unknown = new AdColonyVideoAd("nope");
    assertFalse(unknown.getV4VCAvailable());
    assertEquals("undefined", unknown.getV4VCName());
    // The three counts are checked through one sum.
    assertEquals(0, unknown.getV4VCAmount() + unknown.getV4VCPlayCap() + unknown.getV4VCPlays());
  }

  @Test
  public void showV4VCToTheEnd() throws Exception {
    // The complete URL holds two [ADCOLONY_RAND] markers and one [ADCOLONY_TIMESTAMP]. The check
    // below shows that both markers get the same random value.
    zone.video.properties = new JSON.JSObject(
        new JSONObject("{\"complete\":[\"http://t/[ADCOLONY_RAND]/[ADCOLONY_TIMESTAMP]/[ADCOLONY_RAND]\"]}"));
    AdColonyVideoAd ad = new AdColonyVideoAd("z1");
    assertTrue(ad.showV4VC(listener));
    AdColonyVideo video = player();
    // Advancing by the full video length plays the video to its end.
    play(AdColonyVideo.video_ms);
    assertTrue(video.isFinishing());
    assertEquals(Arrays.asList("started", "coins10", "finished"), heard);
    assertEquals(1, ad.getV4VCPlays());
    assertEquals(1, zone.getCurPlays());
    String r = ad.tracking_rand;
    // The tracking line is the second to last AdColony log entry, written with the ad's own random
    // value and timestamp.
    assertEquals("tracking http://t/" + r + "/" + ad.tracking_timestamp + "/" + r,
        ShadowLog.getLogsForTag("AdColony").get(ShadowLog.getLogsForTag("AdColony").size() - 2).msg);

    // with the post popup, the listener hears of the end once the popup is closed
    zone.play_cap = 2;
    heard.clear();
    // The second argument asks for a popup after the video.
    assertTrue(ad.showV4VC(listener, true));
    player();
    play(AdColonyVideo.video_ms);
    // finished is held back while the popup is open.
    assertEquals(Arrays.asList("started", "coins10"), heard);
    AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("You earned 10 coins.", shadowOf(popup).getMessage());
    click(popup);
    assertEquals(Arrays.asList("started", "coins10", "finished"), heard);

    // the cap is reached: nothing plays, and the listener is still told
    heard.clear();
    // After two plays against a cap of 2, showV4VC returns false and starts nothing, but the
    // listener still hears finished.
    assertFalse(ad.showV4VC(listener));
    assertEquals(Arrays.asList("finished"), heard);
  }

  @Test
  public void showWithAdsDisabledOrNoZone() {
    // Whether ads are disabled or the zone is unknown, show refuses, tells the listener finished
    // and starts no activity.
    AdColony.ads_disabled = true;
    assertFalse(new AdColonyVideoAd("z1").show(listener));
    AdColony.ads_disabled = false;
    assertFalse(new AdColonyVideoAd("nope").show(listener));
    assertEquals(Arrays.asList("finished", "finished"), heard);
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void offerV4VCThenMaxedOut() {
    AdColonyVideoAd ad = new AdColonyVideoAd("z1");
    // offerV4VC shows an offer dialog first, and its positive button starts the player.
    ad.offerV4VC(listener, false);
    AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Watch a video to earn 10 coins.", shadowOf(offer).getMessage());
    click(offer);
    player();
    assertEquals(Arrays.asList("started"), heard);
    // A cap of 0 turns the next offer into a notice that all rewarded videos were watched.
    zone.play_cap = 0;
    ad.offerV4VC(listener, false);
    assertEquals("You have watched all the rewarded videos for today.",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  /** Draws the skip box over the video, as the screen would, and taps its Yes or No. */
  void tap(AdColonyVideo video, boolean yes) {
    // Drawing lays out the skip box and sets its button coordinates. The tap then lands one pixel
    // inside the chosen button.
    video.video_view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    AdColonyVideoDialog box = AdColonyVideoDialog.current;
    // button_x1 is hit for Yes and button_x2 for No.
    int x = yes ? box.button_x1 : box.button_x2;
    video.video_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 1, box.button_y + 1, 0));
  }

  @Test
  public void theSkipBox() {
    AdColonyVideoAd ad = new AdColonyVideoAd("z1");
    ad.showV4VC(listener);
    AdColonyVideo video = player();
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    // Back opens the skip box instead of closing the video.
    video.dispatchKeyEvent(back);
    assertNotNull(AdColonyVideoDialog.current);
    // While the box is open the video does not end, even after its full length.
    play(AdColonyVideo.video_ms);
    assertFalse(video.isFinishing());
    // No closes the box and resumes playback.
    tap(video, false);
    assertNull(AdColonyVideoDialog.current);
    assertTrue(video.video_view.playing);

    video.dispatchKeyEvent(back);
    // Yes ends the video early. The listener hears finished with no reward, and neither play count
    // moves.
    tap(video, true);
    assertTrue(video.isFinishing());
    assertEquals(Arrays.asList("started", "finished"), heard);
    assertEquals(0, zone.getCurPlays());
    assertEquals(0, ad.getV4VCPlays());
  }
}
