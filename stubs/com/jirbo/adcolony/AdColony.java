/*
 * Stand-in for the AdColony SDK (an ad service): configure keeps the game's activity and builds
 * the zones and the resources locally; no server is asked. The zones' rewards, the videos and the
 * dialogs are this stand-in's, see AdManager, AdColonyVideo and AdColonyDialog.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;

public class AdColony {

  static Activity activity;
  static AdManager manager;

  /** Settings: no ad is shown while ads_disabled is set; is_tablet picks the overlay player. */
  public static boolean ads_disabled;
  public static boolean is_tablet;
  static boolean vc_post_popup;
  static Handler on_vc_success_handler;

  /** Told of each V4VC reward that a finished video earns. */
  public static AdColonyV4VCListener v4vc_listener;

  public static void configure(Activity activity, String app_version, String... app_id_and_zones) {
    Log.i("AdColony", "configure(" + app_version + ", " + Arrays.toString(app_id_and_zones) + ")");
    AdColony.activity = activity;
    is_tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    manager = new AdManager(activity, Arrays.copyOfRange(app_id_and_zones, 1, app_id_and_zones.length));
    // After a rewarded video with the post popup, the popup tells the reward and then the listener.
    on_vc_success_handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message m) {
        new AdColonyDialog(AdColonyVideoAd.vc_amount + " " + AdColonyVideoAd.vc_name + ".",
            AdColonyDialog.post_popup, (AdColonyVideoAd) m.obj);
      }
    };
  }

  /**
   * Only logs in this stub, unlike the AdColony SDK, whose pause is called from the activity's
   * onPause so that the SDK can pause its own work.
   */
  public static void pause() {
    Log.i("AdColony", "pause()");
  }

  public static AdManager adManager() {
    return manager;
  }

  static Activity activity() {
    return activity;
  }
}
