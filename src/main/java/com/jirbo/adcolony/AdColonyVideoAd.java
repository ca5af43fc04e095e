package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Intent;

/**
 * Methods and properties for working with video ads.
 * <p>
 *
 * Video ads are displayed through the AdColonyOverlay activity on tablets
 * and the AdColonyFullscreen activity otherwise.
 */
public final class AdColonyVideoAd {

  AdManager.VideoInfo video_info;

  /**
   * The zone ID for this ad.
   */
  String zone_id;
  AdManager.VideoZoneInfo zone_info;

  public AdColonyVideoAd() {
    zone_info = AdColony.adManager().findVideoZoneInfo();
    if (zone_info != null)
      zone_id = zone_info.zone();
    // Called for its side effect of loading the close-button images; the result is ignored.
    isReady();
  }

  /**
   * Construct a video ad by specifying the zone ID.
   *
   * @param zone_id Your zone ID value (a String).
   *
   */
  public AdColonyVideoAd(String zone_id) {
    this.zone_id = zone_id;
    isReady();
  }

  static volatile boolean video_playing;
  AdColonyVideoListener listener;

  AdColonyImage img_exit_normal;
  AdColonyImage img_exit_pressed;
  boolean for_vc;

  String tracking_timestamp;
  String tracking_rand;

  static int vc_amount;
  static String vc_name;

  /**
   * Get the amount of virtual currency you can receive.
   * <p>
   *
   * The related virtual currency name and your daily play cap for rewarded
   * video ads within the zone can be accessed through this and other
   * methods in the V4VC block.
   *
   */
  public int getV4VCAmount() {
    // Without a resolvable zone the getters fall back to 0, false or "undefined".
    return refreshZoneInfo() ? zone_info.vcRewardAmount() : 0;
  }

  /**
   * Is virtual currency available to provide to the user?
   * <p>
   *
   * Using this method is not required prior to calling the
   * showV4VC() method.
   *
   */
  public boolean getV4VCAvailable() {
    return refreshZoneInfo() ? zone_info.V4VCAvailable() : false;
  }

  /**
   * Get the name of the virtual currency you can receive.
   * <p>
   *
   * The related virtual currency amount and your daily play cap for rewarded
   * video ads within the zone can be accessed through this and other
   * methods in the V4VC block.
   *
   */
  public String getV4VCName() {
    return refreshZoneInfo() ? zone_info.vcRewardName() : "undefined";
  }

  /**
   * Get your daily play cap for rewarded video ads within the zone.
   * <p>
   *
   * The related virtual currency name and amount can be accessed through
   * this and other methods in the V4VC block.
   *
   */
  public int getV4VCPlayCap() {
    return refreshZoneInfo() ? zone_info.vcPlaycap() : 0;
  }

  /**
   * Get the number of videos a user has played by this point today.
   * <p>
   *
   * The related virtual currency name and amount can be accessed through
   * this and other methods in the V4VC block.
   *
   */
  public int getV4VCPlays() {
    return refreshZoneInfo() ? zone_info.getCurVCPlays() : 0;
  }

  /**
   * Check if an ad is available and ready to be shown.
   * <p>
   *
   * This method does not preload or cache any videos for later viewing.
   *
   */
  public boolean isReady() {
    // Both static checks also load and cache their images on first success.
    if (!AdColonyDialog.isReady() || !AdColonyVideoDialog.isReady())
      return false;

    // A null image means the close buttons are not loaded yet. They are loaded once, only after
    // both resources are ready.
    if (img_exit_normal == null) {
      AdManager.ResourceGroup g = AdColony.adManager().resources;
      if (!g.isReady("close-button-normal") || !g.isReady("close-button-pushed"))
        return false;
      img_exit_normal = new AdColonyImage(g.get("close-button-normal").filepath());
      img_exit_pressed = new AdColonyImage(g.get("close-button-pushed").filepath());
    }
    return AdColony.adManager().isVideoAvailable();
  }

  /**
   * Present the rewarded video ad pop-up.
   * <p>
   *
   * If virtual currency is available, the pop-up shows the amount and name
   * of virtual currency the user will receive for playing the video.
   * Otherwise, if an ad is ready, a pop-up explaining that no more
   * virtual currency is available is shown instead.
   * <p>
   *
   * The listener is used to communicate when the video has finished.
   * The "post popup" parameter specifies whether a pop-up is shown
   * after the virtual currency has been awarded.
   *
   */
  public void offerV4VC(AdColonyVideoListener listener, boolean vc_post_popup) {
    if (getV4VCAvailable()) {
      // Static, so the most recent offer or show overwrites the name and amount for every
      // instance.
      vc_name = zone_info.vcRewardName();
      vc_amount = zone_info.vcRewardAmount();
      this.listener = listener;
      AdColony.vc_post_popup = vc_post_popup;
      new AdColonyDialog(vc_amount + " " + vc_name + ".",
          AdColonyDialog.pre_popup,
          this);
    }
    else if (isReady()) {
      new AdColonyDialog("", AdColonyDialog.maxed_out, this);
    }
  }

  /**
   * Clears the static playing flag first when this ad is the one in the player, so an ad that
   * showed nothing leaves another ad's video marked as playing. Currency is awarded only when the
   * video was earned and this show was started for currency. With the post-popup flag set, this ad
   * goes to the success handler and the listener is not called here.
   */
  void onFinished(boolean vc_earned) {
    if (AdColonyVideo.video_ad == this)
      video_playing = false;
    if (vc_earned && for_vc) {
      zone_info.awardVirtualCurrency();
      if (AdColony.vc_post_popup) {
        AdColony.on_vc_success_handler.obtainMessage(0, this).sendToTarget();
        return;
      }
    }
    if (listener != null)
      listener.onAdColonyVideoFinished();
  }

  /**
   * Looks the zone up again on every call, and only by zone_id. Returns false when zone_id is null
   * or the zone is not found, leaving zone_info null in the latter case.
   */
  boolean refreshZoneInfo() {
    if (zone_id != null) {
      zone_info = AdColony.adManager().findVideoZoneInfo(zone_id);
      if (zone_info != null)
        return true;
    }
    return false;
  }

  /**
   * Replaces every occurrence, rescanning from the start, e.g. "a[X]b[X]" with "[X]"→"7" gives
   * "a7b7".
   */
  String replace(String original, String target, String replacement) {
    int i = original.indexOf(target);
    while (i >= 0) {
      original = original.substring(0, i) + replacement + original.substring(i + target.length());
      i = original.indexOf(target);
    }
    return original;
  }

  /**
   * Play and manage a video ad for this zone.
   * <p>
   *
   * The video is played full-screen using the AdColony native video player.
   * <p>
   *
   * The listener specified must implement the AdColonyVideoListener
   * interface and is used to communicate when the video has started
   * and finished.
   *
   */
  public boolean show(AdColonyVideoListener listener) {
    return show(listener, false);
  }

  boolean show(AdColonyVideoListener listener, boolean vc) {
    this.listener = listener;
    for_vc = vc;

    // Without a zone ID the default video zone is used.
    if (zone_id == null)
      zone_info = AdColony.adManager().findVideoZoneInfo();
    else
      zone_info = AdColony.adManager().findVideoZoneInfo(zone_id);

    // video_playing is static, so only one ad plays at a time across all instances.
    if (!AdColony.ads_disabled && zone_info != null && !video_playing) {
      video_info = zone_info.chooseVideo();
      // updateCurInterval() runs only once a ready video has been chosen.
      if (video_info != null && video_info.isReady()
          && zone_info.updateCurInterval()) {
        // Seconds since the epoch and a random value in 0..32767. track() puts these into the URL
        // placeholders.
        tracking_timestamp = "" + System.currentTimeMillis() / 1000;
        tracking_rand = "" + (int) (32768.0 * Math.random());
        ReportingManager.logVideoRequest(this);
        // Counted when the video is requested; a skip from the reward dialog takes this play back.
        zone_info.setCurPlays(zone_info.getCurPlays() + 1);

        // player is ready to be launched
        video_playing = true;
        ReportingManager.logVideoStart(this);

        Activity context = AdColony.activity();

        // the video ad is handed to the player activity through static state
        AdColonyVideo.video_ad = this;
        AdColonyVideo.video_finished = false;
        AdColonyVideo.video_seek_to_ms = 0;
        AdColonyVideo.video_width = 0;
        AdColonyVideo.video_height = 0;
        AdColonyVideo.is_replay = false;

        if (listener != null)
          listener.onAdColonyVideoStarted();

        // launch the activity with the video player
        if (AdColony.is_tablet)
          context.startActivity(new Intent(context, AdColonyOverlay.class));
        else
          context.startActivity(new Intent(context, AdColonyFullscreen.class));

        return true;
      }
    }

    // Any path that shows nothing still reports a finished video, so the listener always gets a
    // finish call.
    onFinished(false);
    return false;
  }

  /**
   * Play a rewarded video ad.
   * <p>
   *
   * If no virtual currency is available to award to the user, the
   * listener is told that the video has finished and false is returned.
   * <p>
   *
   * The listener specified must implement the AdColonyVideoListener
   * interface and is used to communicate when the video has finished.
   *
   */
  public boolean showV4VC(AdColonyVideoListener listener) {
    return showV4VC(listener, false);
  }

  public boolean showV4VC(AdColonyVideoListener listener, boolean vc_post_popup) {
    AdColony.vc_post_popup = vc_post_popup;
    if (!getV4VCAvailable()) {
      this.listener = listener;
      onFinished(false);
      return false;
    }
    vc_name = zone_info.vcRewardName();
    vc_amount = zone_info.vcRewardAmount();
    return show(listener, true);
  }

  /**
   * Needs video_info set by show(). Each URL stored under the key gets its placeholders filled and
   * is submitted; a missing key does nothing.
   */
  void track(String key) {
    JSON.JSObject a = video_info.properties.get(key);
    if (a != null)
      for (int i = 0; i < a.count(); ++i) {
        String url = a.get(i).toString();
        url = replace(url, "[ADCOLONY_TIMESTAMP]", tracking_timestamp);
        url = replace(url, "[ADCOLONY_RAND]", tracking_rand);
        ReportingManager.submitTrackingURL(url);
      }
  }
}
