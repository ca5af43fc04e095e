/*
 * Plays one rewarded ad per launch: onCreate picks the ad from the intent extras, the AdColony and
 * Flurry callbacks pass rewards to VideoAds.onAwardCurrency, and every path ends in close, which
 * finishes the activity and calls VideoAds.onCloseVideoAds.
 */
package com.nordanix.plugins.aads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAds;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;

/**
 * Opened by VideoAds.launch: plays a rewarded AdColony video from the first zone that has one,
 * else the Flurry ad space, hands each reward to VideoAds and tells it when the ads close.
 */
public class VideoAdsActivity extends Activity
        implements AdColonyVideoListener, AdColonyV4VCListener, FlurryAds.Listener
{
    /**
     * Read from the intent in onCreate, since onRewardUser gets only the ad space and must still
     * report an amount.
     */
    private int flurryRewardAmount;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("adcolony_enabled", false))
        {
            for (String zone : intent.getStringArrayListExtra("adcolony_zones"))
            {
                AdColonyVideoAd ad = new AdColonyVideoAd(zone);
                // Zones are tried in the intent's order; the first whose rewarded video is
                // available and ready is shown, and return keeps Flurry from also starting.
                if (ad.getV4VCAvailable() && ad.isReady())
                {
                    // The static listener is set before showing, so the reward callback reaches
                    // this activity.
                    AdColony.v4vc_listener = this;
                    ad.showV4VC(this);
                    return;
                }
            }
        }
        if (intent.getBooleanExtra("flurry_enabled", false))
        {
            flurryRewardAmount = intent.getIntExtra("flurry_reward_amount", 0);
            FlurryAds.displayAd(this, intent.getStringExtra("flurry_ad_space"), this);
            return;
        }
        // With neither network enabled, or no zone ready and Flurry off, the activity closes at
        // once so VideoAds still hears the close.
        close();
    }

    private void close()
    {
        finish();
        VideoAds.onCloseVideoAds();
    }

    public void onAdColonyVideoStarted()
    {
    }

    public void onAdColonyVideoFinished()
    {
        // Clears the static listener so it no longer points at this finishing activity.
        AdColony.v4vc_listener = null;
        close();
    }

    public void onAdColonyV4VCReward(final String name, final int amount)
    {
        VideoAds.onAwardCurrency("adcolony", name, amount);
    }

    public void onRewardUser(final String adSpace)
    {
        VideoAds.onAwardCurrency("flurry", null, flurryRewardAmount);
    }

    public void onAdClosed(final String adSpace)
    {
        close();
    }
}
