/*
 * Stand-in for the AdColony SDK's pop-ups (an ad service): a plain dialog on the game's activity
 * that offers the rewarded video (pre_popup), tells the reward earned (post_popup), or says that
 * the daily cap is reached (maxed_out).
 */
package com.jirbo.adcolony;

import android.app.AlertDialog;
import android.content.DialogInterface;

class AdColonyDialog {

  static int pre_popup = 0;
  static int post_popup = 1;
  static int maxed_out = 2;

  /** Plain dialogs need no images: ready once AdColony has an activity to show them on. */
  static boolean isReady() {
    return AdColony.activity() != null;
  }

  AdColonyDialog(final String text, final int type, final AdColonyVideoAd ad) {
    AdColony.activity().runOnUiThread(new Runnable() {
      public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(AdColony.activity());
        if (type == pre_popup) {
          b.setMessage("Watch a video to earn " + text);
          b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
              ad.showV4VC(ad.listener, AdColony.vc_post_popup);
            }
          });
          b.setNegativeButton("No", null);
        }
        else if (type == post_popup) {
          b.setMessage("You earned " + text);
          b.setPositiveButton("OK", null);
          b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
              if (ad.listener != null)
                ad.listener.onAdColonyVideoFinished();
            }
          });
        }
        else {
          b.setMessage("You have watched all the rewarded videos for today.");
          b.setPositiveButton("OK", null);
        }
        b.show();
      }
    });
  }
}
