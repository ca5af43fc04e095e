/*
 * Stand-in for the AdColony SDK's reporting (an ad service): it logs what would be reported and
 * sends nothing.
 */
package com.jirbo.adcolony;

import android.util.Log;

class ReportingManager {

  static void logVideoRequest(AdColonyVideoAd ad) {
    Log.i("AdColony", "video request, zone " + ad.zone_id);
  }

  static void logVideoStart(AdColonyVideoAd ad) {
    Log.i("AdColony", "video start, zone " + ad.zone_id);
  }

  static void submitTrackingURL(String url) {
    Log.i("AdColony", "tracking " + url);
  }
}
