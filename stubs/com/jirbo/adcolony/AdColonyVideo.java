/*
 * Stand-in for the AdColony SDK's video player activity (an ad service). It plays no media: its
 * video_view is a placeholder screen that runs for video_ms (a setting) and then ends the video.
 * In a rewarded video the back key opens the skip box (AdColonyVideoDialog), which is drawn over
 * the video and gets the keys and touches; in another video the back key skips it.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class AdColonyVideo extends Activity {

  /** Setting: how long each video plays. */
  public static int video_ms = 15000;

  static AdColonyVideoAd video_ad;
  static boolean video_finished;
  static int video_seek_to_ms;
  static int video_width;
  static int video_height;
  static boolean is_replay;
  static boolean active;

  VideoView video_view;
  Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle saved) {
    super.onCreate(saved);
    active = true;
    video_view = new VideoView(this);
    setContentView(video_view);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (AdColonyVideoDialog.current == null)
      video_view.start();
  }

  @Override
  protected void onPause() {
    super.onPause();
    video_view.pause();
  }

  @Override
  public boolean onKeyDown(int key_code, KeyEvent e) {
    if (AdColonyVideoDialog.current != null) {
      video_view.invalidate();
      return AdColonyVideoDialog.current.onKeyDown(key_code, e);
    }
    if (key_code != KeyEvent.KEYCODE_BACK)
      return super.onKeyDown(key_code, e);
    video_view.pause();
    if (video_ad.for_vc) {
      new AdColonyVideoDialog(AdColonyVideoDialog.cancel_v4vc, this);
      video_view.invalidate();
    }
    else {
      active = false;
      finish();
      video_ad.onFinished(false);
    }
    return true;
  }

  void onVideoEnd() {
    video_finished = true;
    active = false;
    finish();
    video_ad.track("complete");
    video_ad.onFinished(true);
  }

  class VideoView extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    long started_ms;
    boolean playing;
    Runnable end = new Runnable() {
      public void run() {
        onVideoEnd();
      }
    };

    VideoView(Context context) {
      super(context);
    }

    void start() {
      if (playing || video_finished)
        return;
      if (video_seek_to_ms == 0)
        video_ad.track("start");
      playing = true;
      started_ms = SystemClock.uptimeMillis();
      handler.postDelayed(end, video_ms - video_seek_to_ms);
    }

    void pause() {
      if (!playing)
        return;
      playing = false;
      handler.removeCallbacks(end);
      video_seek_to_ms += (int) (SystemClock.uptimeMillis() - started_ms);
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
      video_width = w;
      video_height = h;
    }

    @Override
    protected void onDraw(Canvas c) {
      c.drawColor(0xff203060);
      paint.setColor(0xffffffff);
      paint.setTextSize(32);
      c.drawText("AdColony video ad", 32, 64, paint);
      AdColonyVideoDialog d = AdColonyVideoDialog.current;
      if (d != null) {
        d.onDraw(c);
        // the backdrop fades in over the first second
        if (System.currentTimeMillis() - d.start_ms < 1000)
          postInvalidateDelayed(40);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      AdColonyVideoDialog d = AdColonyVideoDialog.current;
      invalidate();
      return d != null && d.onTouchEvent(e);
    }
  }
}
