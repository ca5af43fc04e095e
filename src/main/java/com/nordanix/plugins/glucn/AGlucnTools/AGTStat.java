/*
 * Fans statistics calls out to every analytics backend listed in the stat configuration, in list
 * order. Init creates each backend through StatManager, initialises it with its own SDK settings
 * and keeps it in the stats list. Each forwarding method loops over that list and passes its
 * arguments unchanged. The list is null until Init runs with a non-null configuration, and the
 * forwarding loops iterate it directly.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsStat;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsStatSDK;
import com.nordanix.plugins.glucn.AGlucnTools.Stat.StatBase;
import com.nordanix.plugins.glucn.AGlucnTools.Stat.StatManager;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class AGTStat {
    /**
     * Backends in configuration order; each event reaches them in this order.
     */
    private static ArrayList<StatBase> stats = null;

    public static void Init() {
        Init(UnityPlayer.currentActivity, ConfigsManager.Stat);
    }

    /**
     * Each successful call builds a fresh list, replacing any backends kept by an earlier call.
     */
    protected static void Init(Activity activity, ConfigsStat stat) {
        if (stat == null) {
            Debug.e("[AGTStat.Init: ConfigsStat is null]");
        } else {
            stats = new ArrayList<>();

            for (ConfigsStatSDK sdk : stat.stats) {
                StatBase b = StatManager.CreateInstance(sdk.name);
                // Each backend is initialised before it is added, so a backend whose Init throws
                // is never kept in the list.
                b.Init(activity, sdk);
                stats.add(b);
            }
        }

    }

    /**
     * Every forwarding method below follows this pattern: one call per backend, in list order,
     * with no error handling between them.
     */
    public static void StartSession() {
        for (StatBase b : stats) {
            b.StartSession();
        }
    }

    public static void EndSession() {
        for (StatBase b : stats) {
            b.EndSession();
        }
    }

    public static void StartMission(String missionID) {
        for (StatBase b : stats) {
            b.StartMission(missionID);
        }
    }

    public static void EndMission(String missionID, String result) {
        for (StatBase b : stats) {
            b.EndMission(missionID, result);
        }
    }

    public static void OnPause() {
        for (StatBase b : stats) {
            b.OnPause();
        }
    }

    public static void OnResume() {
        for (StatBase b : stats) {
            b.OnResume();
        }
    }

    public static void OnPay(String orderId, String ProductId, String money) {
        for (StatBase b : stats) {
            b.OnPay(orderId, ProductId, money);
        }
    }

    public static void OnPaySuccess(String orderId) {
        for (StatBase b : stats) {
            b.OnPaySuccess(orderId);
        }
    }

    public static void OnPayFailed(String orderId, String description) {
        for (StatBase b : stats) {
            b.OnPayFailed(orderId, description);
        }
    }

    /**
     * The stage number is passed through as given; this class attaches no meaning to it.
     */
    public static void OnPayTracking(int currentStage) {
        for (StatBase b : stats) {
            b.OnPayTracking(currentStage);
        }
    }

    public static void onEvent(String eventId) {
        for (StatBase b : stats) {
            b.onEvent(eventId);
        }
    }

    public static void onEvent(String eventId, String key, String value) {
        for (StatBase b : stats) {
            b.onEvent(eventId, key, value);
        }
    }

    public static void onEvent(String eventId, String key1, String value1, String key2, String value2) {
        for (StatBase b : stats) {
            b.onEvent(eventId, key1, value1, key2, value2);
        }
    }

    public static void onEventBegin(String eventId) {
        for (StatBase b : stats) {
            b.onEventBegin(eventId);
        }
    }

    public static void onEventEnd(String eventId) {
        for (StatBase b : stats) {
            b.onEventEnd(eventId);
        }
    }
}
