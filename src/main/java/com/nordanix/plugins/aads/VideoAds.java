/*
 * Static bridge between a Unity game and video ad networks. init stores the Unity object and
 * method names that receive results. initAdColony and initFlurry then each configure their network
 * at most once per init, and launch starts VideoAdsActivity with extras saying which networks are
 * enabled. The package-level onAwardCurrency and onCloseVideoAds forward plain strings to Unity
 * through unitySendMessage. All state sits in static fields; init must run before any other method
 * because it assigns the logger they all use.
 */
package com.nordanix.plugins.aads;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nordanix.plugins.aads.utils.Dependencies;
import com.nordanix.plugins.aads.utils.ExceptionUtils;
import com.nordanix.plugins.aads.utils.LogUtils;
import com.jirbo.adcolony.AdColony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VideoAds
{
    /**
     * Assigned only in init, so it stays null until init has run once.
     */
    private static Logger   log;

    // Initialisation
    private static boolean  initialized;
    /**
     * Target object and method name used for every message sent back to Unity.
     */
    private static String   gameObject;
    private static String   callback;
    private static boolean  adColonyInitialized;
    /**
     * Kept only so launch can forward the zones to the activity; init resets it to null.
     */
    private static String[] adColonyZones;
    /**
     * Set from the dedicated AdColony thread once its looper is prepared; destroy quits it and
     * nulls it.
     */
    private static Looper   adColonyLooper;
    private static boolean  flurryInitialized;
    private static String   flurryAdSpace;
    private static int      flurryRewardAmount;

    /**
     * Precondition for the network setup methods, launch and both callbacks; it logs at severe
     * before throwing.
     */
    private static void assertInitialized() throws IllegalStateException
    {
        if (!initialized)
        {
            String msg = String.format("%s is not initialized", VideoAds.class.getSimpleName());
            log.severe(msg);
            throw new IllegalStateException(msg);
        }
    }

    public static void destroy()
    {
        if (log.isLoggable(Level.FINER))
        {
            log.finer("destroy()");
        }
        if (!initialized)
        {
            log.warning("Not initialized - ignore");
        }
        else
        {
            // Clears the flag and quits AdColony's looper thread; stored names, zones and network
            // settings remain until the next init replaces them.
            initialized = false;
            if (adColonyLooper != null)
            {
                adColonyLooper.quit();
                adColonyLooper = null;
            }
        }
    }

    public static void init(final String gameObject, final String callback)
    {
        log = Logger.getLogger(VideoAds.class.getName());
        if (log.isLoggable(Level.FINER))
        {
            String msg = String.format("init(gameObject=%s, callback=%s)",
                    LogUtils.repr(gameObject), LogUtils.repr(callback));
            log.finer(msg);
        }
        // A second init while initialized is ignored, so destroy must run first to change the game
        // object or callback.
        if (initialized)
        {
            log.warning("Already initialized - ignore");
        }
        else
        {
            ExceptionUtils.argumentNotNull(gameObject, "gameObject");
            ExceptionUtils.argumentNotNull(callback, "callback");

            VideoAds.gameObject = gameObject;
            VideoAds.callback = callback;

            // After destroy and a new init, each network has to be configured again; the stored
            // Flurry values are not cleared, but launch only reads them while flurryInitialized is
            // true.
            adColonyZones = null;
            adColonyInitialized = false;

            flurryInitialized = false;

            initialized = true;
        }
    }

    public static void initAdColony(final String appID, final String appVersion, final String[] zones)
    {
        if (log.isLoggable(Level.FINER))
        {
            String msg = String.format("initAdColony(appID=%s, appVersion=%s, zones=%s)",
                    LogUtils.repr(appID), LogUtils.repr(appVersion), LogUtils.repr(zones));
            log.finer(msg);
        }
        assertInitialized();
        if (adColonyInitialized)
        {
            log.severe("AdColony already initialized");
            throw new IllegalStateException("AdColony already initialized");
        }
        ExceptionUtils.argumentNotNull(appID, "appID");
        ExceptionUtils.argumentNotNull(appVersion, "appVersion");
        ExceptionUtils.argumentNotNull(zones, "zones");
        adColonyZones = zones;

        // AdColony receives the app ID first and then the zones in order, e.g. appID "a" with
        // zones {"z1","z2"} gives args {"a","z1","z2"}.
        final String[] args = new String[zones.length + 1];
        args[0] = appID;
        System.arraycopy(zones, 0, args, 1, zones.length);

        final Object initLock = new Object();

        Thread looper = new Thread("AdColony looper")
        {
            @Override
            public void run()
            {
                try
                {
                    // The looper is prepared before configure runs, so this thread already has a
                    // message queue during configuration and afterwards.
                    Looper.prepare();
                    adColonyLooper = Looper.myLooper();
                    AdColony.configure(Dependencies.unity().currentActivity(), appVersion, args);
                    AdColony.pause();
                    // Set only if configure and pause both return normally; if either throws, the
                    // finally block still wakes the caller, which returns with the flag false.
                    adColonyInitialized = true;
                }
                finally
                {
                    // Notify main thread
                    synchronized (initLock)
                    {
                        initLock.notify();
                    }
                }
                // Keeps the thread alive after the notification so the prepared looper keeps
                // processing messages until destroy quits it.
                Looper.loop();
            }
        };

        // Wait until looper is initialised; the thread is started while holding the lock
        // so its notification cannot arrive before we are waiting
        try
        {
            synchronized (initLock)
            {
                looper.start();
                // wait releases the lock until the thread notifies. If the wait is interrupted,
                // the error is logged and the method returns, possibly before AdColony is
                // configured.
                initLock.wait();
            }
        }
        catch (InterruptedException e)
        {
            log.severe(e.toString());
        }
    }

    public static void initFlurry(final String adSpace, final int rewardAmount)
    {
        if (log.isLoggable(Level.FINER))
        {
            String msg = String.format(Locale.ENGLISH, "initFlurry(adSpace=%s, rewardAmount=%d)",
                    LogUtils.repr(adSpace), rewardAmount);
            log.finer(msg);
        }
        assertInitialized();
        if (flurryInitialized)
        {
            log.severe("Flurry already initialized");
            throw new IllegalStateException("Flurry already initialized");
        }
        ExceptionUtils.argumentNotNull(adSpace, "adSpace");
        // Zero is accepted; only negative amounts are rejected.
        if (rewardAmount < 0)
        {
            throw new IllegalArgumentException("rewardAmount < 0");
        }

        flurryAdSpace = adSpace;
        flurryRewardAmount = rewardAmount;
        flurryInitialized = true;
    }

    public static void launch() throws IllegalStateException
    {
        if (log.isLoggable(Level.FINER))
        {
            log.finer("launch()");
        }
        assertInitialized();

        Context context = Dependencies.unity().currentActivity();

        Intent intent = new Intent(context, VideoAdsActivity.class);
        intent.putExtra("adcolony_enabled", adColonyInitialized);
        // Zones are attached only when AdColony finished configuring, so a failed configure sends
        // adcolony_enabled false and no zone list.
        if (adColonyInitialized && adColonyZones != null)
        {
            intent.putStringArrayListExtra("adcolony_zones",
                    new ArrayList<String>(Arrays.asList(adColonyZones)));
        }
        intent.putExtra("flurry_enabled", flurryInitialized);
        // The ad space and reward amount are sent only when Flurry is enabled, because values left
        // over from an earlier init may still be stored.
        if (flurryInitialized)
        {
            intent.putExtra("flurry_ad_space", flurryAdSpace);
            intent.putExtra("flurry_reward_amount", flurryRewardAmount);
        }

        context.startActivity(intent);
    }

    /**
     * Builds a pipe-separated message, e.g. from "net", currency "coins", amount 5 gives
     * "award|net|coins|5"; a null currency yields "award|net||5". The call is logged before the
     * initialization check, so calls that are rejected still appear in the log.
     */
    static void onAwardCurrency(final String from, final String currency, final int amount)
    {
        String log_msg = String.format(Locale.ENGLISH, "onAwardCurrency(from=%s, currency=%s, amount=%d)",
                LogUtils.repr(from), LogUtils.repr(currency), amount);
        log.info(log_msg);
        assertInitialized();

        ExceptionUtils.argumentNotNull(from, "from");
        if (amount < 0)
        {
            throw new IllegalArgumentException("amount < 0");
        }

        String msg = String.format(Locale.ENGLISH, "award|%s|%s|%d",
                from, (currency == null ? "" : currency), amount);
        unitySendMessage(gameObject, callback, msg);
    }

    /**
     * Sends the plain string "close" to the same Unity object and method used for awards.
     */
    static void onCloseVideoAds()
    {
        log.info("onCloseVideoAds()");
        assertInitialized();
        unitySendMessage(gameObject, callback, "close");
    }

    /**
     * The FINEST check avoids formatting the message unless that level is enabled.
     */
    private static void unitySendMessage(final String gameObject, final String callback, final String message)
    {
        if (log.isLoggable(Level.FINEST))
        {
            String msg = String.format("UnityPlayer.UnitySendMessage(gameObject=%s, callback=%s, message=%s)",
                    LogUtils.repr(gameObject), LogUtils.repr(callback), LogUtils.repr(message));
            log.finest(msg);
        }
        Dependencies.unity().sendMessage(gameObject, callback, message);
    }
}
