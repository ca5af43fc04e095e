/*
 * Draws a confirmation dialog over a paused video and handles its input. The static isReady loads
 * four shared images once, scales them to the display and sets up the text paint. The constructor
 * makes the instance the static current dialog only when those images are ready. onDraw recomputes
 * the layout from the video view's drawing rect on every frame, and touches are hit-tested against
 * the button positions from the most recent draw. For the cancel type, Yes undoes the play count,
 * finishes the player and reports an unearned finish to the ad. No or Back clears current and
 * resumes playback.
 */
package com.jirbo.adcolony;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AdColonyVideoDialog {

  AdColonyVideo video;

  int dialog_type;
  long start_ms;
  static AdColonyVideoDialog current;

  static AdColonyImage img_bg;
  static AdColonyImage img_logo;
  static AdColonyImage img_confirm;
  static AdColonyImage img_cancel;
  static double scale;

  /**
   * Only this dialog type draws text and buttons and reacts to touches; any other type draws just
   * the dimmed backdrop and panel, though Back still dismisses it.
   */
  public static int cancel_v4vc = 1;

  static Rect bounds = new Rect();
  static Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  static float[] widths = new float[80];

  static boolean skip_dialog = false;

  public AdColonyVideoDialog(int dialog_type, AdColonyVideo video) {
    start_ms = System.currentTimeMillis();
    this.dialog_type = dialog_type;
    this.video = video;
    // A dialog built before the images are loaded is never made current.
    if (isReady())
      current = this;
  }

  public static boolean isReady() {
    // img_bg is assigned only after all four resources are ready, so once it is non-null every
    // image and the scale are set and later calls return at once.
    if (img_bg != null)
      return true;

    AdManager.ResourceGroup g = AdColony.adManager().resources;
    if (!g.isReady("v4vc-alert-bg@2x") || !g.isReady("v4vc-alert-logo@2x")
        || !g.isReady("v4vc-btn-confirm@2x") || !g.isReady("v4vc-btn-cancel@2x")) {
      return false;
    }
    img_bg = new AdColonyImage(g.get("v4vc-alert-bg@2x").filepath());
    img_logo = new AdColonyImage(g.get("v4vc-alert-logo@2x").filepath());
    img_confirm = new AdColonyImage(g.get("v4vc-btn-confirm@2x").filepath());
    img_cancel = new AdColonyImage(g.get("v4vc-btn-cancel@2x").filepath());

    // scale the @2x images to the display, using at most 480 pixels per side
    Display d = AdColony.activity().getWindowManager().getDefaultDisplay();
    int w = d.getWidth();
    int h = d.getHeight();
    if (w > 480)
      w = 480;
    if (h > 480)
      h = 480;
    // Scale is the smaller side, clamped to 480, divided by 320; 800x1280 gives 1.5 and 320x480
    // gives 1.0. The @2x images are then resized by half of that, for example 0.75.
    scale = w < h ? (double) w / 320 : (double) h / 320;

    img_bg.resize(scale / 2);
    img_logo.resize(scale / 2);
    img_confirm.resize(scale / 2);
    img_cancel.resize(scale / 2);

    text_paint.setTextSize((float) (scale * 16));
    text_paint.setFakeBoldText(true);

    return true;
  }

  /**
   * The hit test is half-open on each axis and uses the confirm image's size for both buttons.
   */
  boolean buttonContains(int x, int y, int xx, int yy) {
    return x >= xx && y >= yy && x < xx + img_confirm.width && y < yy + img_confirm.height;
  }

  int left_x;
  int top_y;

  int center_x;
  int center_y;

  int button_x1;
  int button_x2;
  int button_y;

  void calculatePosition() {
    video.video_view.getDrawingRect(bounds);
    int w = bounds.width();
    int h = bounds.height();

    left_x = (w - img_bg.width) / 2;
    top_y = (h - img_bg.height) / 2;

    center_x = left_x + img_bg.width / 2;
    center_y = top_y + img_bg.height / 2;

    // Buttons sit 16*scale above the bottom edge of the panel.
    button_y = top_y + (int) (img_bg.height - img_confirm.height - 16 * scale);

    // Two buttons are inset 16*scale from the left and right edges of the panel; otherwise one
    // button is centred and button_x2 keeps its previous value.
    if (dialog_type == cancel_v4vc) {
      button_x1 = left_x + (int) (16 * scale);
      button_x2 = left_x + (int) (img_bg.width - img_confirm.width - 16 * scale);
    }
    else
      button_x1 = center_x - img_confirm.width / 2;
  }

  void drawButtonText(String text, int x, int y, Canvas c) {
    // drawText takes a baseline, so adding 0.4 of the font height to the button's vertical centre
    // puts the text roughly in the middle.
    drawShadowText(text, x + img_confirm.width / 2, y + img_confirm.height / 2
        + fontHeight() * 4 / 10, c);
  }

  void drawEmbossedText(String text, int x, int y, Canvas c) {
    x = x - textWidthOf(text) / 2;
    text_paint.setColor(0xfff0f0f0);
    c.drawText(text, x + 1, y + 1, text_paint);
    text_paint.setColor(0xff808080);
    c.drawText(text, x, y, text_paint);
  }

  void drawShadowText(String text, int x, int y, Canvas c) {
    x = x - textWidthOf(text) / 2;
    text_paint.setColor(0xff808080);
    c.drawText(text, x + 2, y + 2, text_paint);
    text_paint.setColor(0xffffffff);
    c.drawText(text, x, y, text_paint);
  }

  int fontHeight() {
    return (int) text_paint.getTextSize();
  }

  void onDraw(Canvas c) {
    if (video.video_view == null)
      return;

    calculatePosition();

    long elapsed_ms = System.currentTimeMillis() - start_ms;
    // The dim fades in from transparent and is capped at 128; 200 ms gives 51, and the cap is
    // reached after about 502 ms.
    int alpha = (int) elapsed_ms * 255 / 1000;
    if (alpha > 128)
      alpha = 128;

    c.drawARGB(alpha, 0, 0, 0);
    img_bg.draw(c, left_x, top_y);

    int d_y = 3 * fontHeight() / 2;

    if (dialog_type == cancel_v4vc) {
      drawEmbossedText("Completion is required to receive", center_x, center_y - d_y * 2, c);
      drawEmbossedText("your reward.", center_x, center_y - d_y, c);
      drawEmbossedText("Are you sure you want to skip?", center_x, center_y, c);
      // Set on each draw of the cancel dialog and cleared only by the two button handlers, not by
      // Back.
      skip_dialog = true;
      img_confirm.draw(c, button_x1, button_y);
      img_cancel.draw(c, button_x2, button_y);
      drawButtonText("Yes", button_x1, button_y, c);
      drawButtonText("No", button_x2, button_y, c);
    }
  }

  public boolean onKeyDown(int key_code, KeyEvent ke) {
    if (video.video_view == null)
      return false;
    // Back dismisses the dialog, resumes the video and consumes the key.
    if (key_code == KeyEvent.KEYCODE_BACK) {
      current = null;
      video.video_view.start();
      return true;
    }
    return false;
  }

  public boolean onTouchEvent(MotionEvent e) {
    if (video.video_view == null || e.getAction() != MotionEvent.ACTION_DOWN)
      return false;

    int x = (int) e.getX();
    int y = (int) e.getY();

    if (dialog_type == cancel_v4vc) {
      if (buttonContains(x, y, button_x1, button_y)) {
        // user's choice: skip ad
        current = null;
        // Undoes the play count that show() added. onFinished(false) then awards no currency and
        // tells the listener that the video finished.
        AdColonyVideo.video_ad.zone_info.setCurPlays(AdColonyVideo.video_ad.zone_info.getCurPlays() - 1);
        AdColonyVideo.active = false;
        video.finish();
        AdColonyVideo.video_ad.onFinished(false);
        skip_dialog = false;
        return true;
      }
      if (buttonContains(x, y, button_x2, button_y)) {
        // user's choice: don't skip ad
        current = null;
        video.video_view.start();
        skip_dialog = false;
        return true;
      }
    }
    return false;
  }

  int textWidthOf(String text) {
    int count = text.length();
    // Sums the per-character advance widths that the paint writes into the shared buffer.
    text_paint.getTextWidths(text, widths);
    float w = 0;
    for (int i = 0; i < count; ++i)
      w += widths[i];
    return (int) w;
  }
}
