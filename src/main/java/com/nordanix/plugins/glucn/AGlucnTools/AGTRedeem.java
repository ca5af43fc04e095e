/*
 * Loads one redeem-code backend by reflection, using the name from the redeem configuration, and
 * initialises it with that configuration. Open then forwards to that backend with the current game
 * activity. Open only logs an error when no backend has been stored yet.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsRedeem;
import com.nordanix.plugins.glucn.AGlucnTools.Redeem.RedeemBase;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;
import com.unity3d.player.UnityPlayer;

public class AGTRedeem {
    /**
     * Format template filled with redeem.name to find the RedeemBase implementation class.
     */
    private static final String ClassNameTemplate = "com.nordanix.plugins.glucn.AGlucnTools.SDKs.Redeem.GlucnRedeem_%s";
    private static RedeemBase base;

    public static void Init() {
        Init(UnityPlayer.currentActivity, ConfigsManager.Redeem);
    }

    public static void Init(Activity activity, ConfigsRedeem redeem) {
        Debug.d("AGTRedeem Init -- Start");
        if (redeem == null) {
            Debug.e("[AGTRedeem.Init: ConfigsRedeem is null]");
        } else {
            // A name that does not resolve to a RedeemBase leaves base unchanged; only a debug
            // message is logged.
            Object obj = Util.CreateInstance(ClassNameTemplate, redeem.name);
            if (obj instanceof RedeemBase) {
                base = (RedeemBase) obj;
                // The backend is stored before its Init runs, so Open reaches it even if its Init
                // fails to complete.
                base.Init(activity, redeem);
            } else {
                Debug.d("AGTRedeem.Init[ obj is not instanceof RedeemBase ]");
            }

            Debug.d("AGTRedeem Init -- End");
        }
    }

    public static void Open() {
        if (base == null) {
            Debug.e("AGTRedeem.Open [base is null]");
        } else {
            base.Open(Util.GetGameActivity());
        }
    }
}
