/*
 * Stand-in for Flurry's ads (an ad service that no registry serves): displayAd shows the ad space
 * as a plain dialog on the activity for ad_ms (a setting). An ad watched to its end earns the
 * reward (onRewardUser) and then closes (onAdClosed); closed before its end, it earns nothing.
 */
package com.flurry.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class FlurryAds
{
    public interface Listener
    {
        void onRewardUser(String adSpace);

        void onAdClosed(String adSpace);
    }

    /** Setting: how long each ad runs. */
    public static int ad_ms = 15000;

    public static void displayAd(final Activity activity, final String adSpace, final Listener listener)
    {
        final Handler handler = new Handler();
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Flurry ad: " + adSpace)
                .setNegativeButton("Close", null)
                .create();
        final Runnable end = new Runnable()
        {
            public void run()
            {
                listener.onRewardUser(adSpace);
                dialog.dismiss();
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface d)
            {
                handler.removeCallbacks(end);
                listener.onAdClosed(adSpace);
            }
        });
        dialog.show();
        handler.postDelayed(end, ad_ms);
    }
}
