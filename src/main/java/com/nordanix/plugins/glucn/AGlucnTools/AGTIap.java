/*
 * Sets up two in-app purchase backends and routes purchases, price lookups and exit, sound and
 * more-game queries to them. Init builds one IapBase by reflection from the configured default SDK
 * name. It builds a second from the SIM-detected SDK name when that differs, so iap1 holds the
 * detected backend and iap2 the default one. BuyProduct and GetProductPrice use iap1 when the
 * product is flagged for SMS and iap1 has a value for it, and otherwise use iap2. The backend
 * named by Fee.sdkMain becomes iapMain, which answers the Sdk* queries. iap1 and iap2 stay null
 * until Init sets them, and BuyProduct, GetProductPrice and GetRuntimeIapSdk dereference them.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import android.app.Activity;
import android.text.TextUtils;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsFee;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsFeeIAP;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsFeeSDK;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnTools.IAP.IapBase;
import com.nordanix.plugins.glucn.AGlucnTools.Other.QuitManager;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.SDK;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.StringUtils;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;
import com.unity3d.player.UnityPlayer;

public class AGTIap
{
    /**
     * Class-name format handed to Util.CreateInstance together with an SDK name to locate the
     * IapBase implementation for that SDK.
     */
    private static final String ClassNameTemplate = "com.nordanix.plugins.glucn.AGlucnTools.SDKs.IAP.%s.GlucnIap_%s";
    /**
     * Set before any setup work, so a later call returns at once even when the first call stopped
     * early because no default SDK was configured.
     */
    private static boolean initCalled = false;
    private static IapBase iap1 = null;     // 依据SIM卡检测出的iapsdk
    private static IapBase iap2 = null;     // 默认支持的iapsdk,当 iap1 不可用时使用
    private static IapBase iapMain = null;  // 作为游戏中有 EXIT 回调及是否自己处理声音的标准.
    /**
     * Name copied from Fee.sdkMain and compared against each backend's GetSdkName to pick iapMain.
     */
    private static String sdkMain = null;

    public static void Init() {
        // Convenience form that uses the activity Unity currently reports and the globally loaded
        // fee configuration.
        Init(UnityPlayer.currentActivity, ConfigsManager.Fee);
    }

    public static void Init(Activity context, ConfigsFee Fee)
    {
        if (initCalled)
        {
            Debug.d("AGTIap.Init: Already inited, skipping.");
            return;
        }

        initCalled = true;

        Debug.d("AGTIap Init -- Start");
        {
            // TODO: default_iap_sdk 如果没有设置,则此处初始化不会顺利完成.
            if (StringUtils.IsNullOrEmpty(ConfigsManager.Base.default_iap_sdk))
            {
                // With no default SDK name nothing is created, so iap1, iap2 and iapMain all
                // remain null.
                Debug.e("AGTIap.Init: Argument null.");
            }
            else
            {
                // 初始化当前存储的 iapsdk
                Object obj = Util.CreateInstance(ClassNameTemplate, ConfigsManager.Base.default_iap_sdk);
                if (obj instanceof IapBase) {
                    // Both slots start as the same instance. If detection finds nothing or finds
                    // the default name, they remain one object, and that object receives Init
                    // twice at the steps below.
                    iap1 = iap2 = (IapBase) obj;
                } else {
                    Debug.e("AGTIap.Init [obj is not instanceof IapBase]" + ConfigsManager.Base.default_iap_sdk);
                }

                // 尝试检测是否ct,cu,cm的sim卡
                String decidedSdk = SDK.DetectIapSdk(context);
                Debug.d("decided:" + decidedSdk);
                // An empty detection result keeps iap1 on the default backend, so every purchase
                // goes through the default SDK.
                if (TextUtils.isEmpty(decidedSdk) == true) {
                    Debug.w("AGTIap.Init: Decided IAP SDK is null.");
                }
                else if (ConfigsManager.Base.default_iap_sdk.equals(decidedSdk) == false) {
                    // 如果检测到的iapsdk和当前存储的iapsdk不同,则进行替换
                    obj = Util.CreateInstance(ClassNameTemplate, decidedSdk);
                    if (obj instanceof IapBase) {
                        // Only iap1 is replaced, and iap2 keeps the default backend as the
                        // fallback for non-SMS purchases.
                        iap1 = (IapBase) obj;
                    } else {
                        Debug.e("AGTIap.Init [obj is not instanceof IapBase]" + decidedSdk);
                    }
                }
                // 开始初始化 iap1,iap2
                ConfigsFeeSDK sdkfee1 = Fee.FindFeeSDK(iap1.GetSdkName());
                ConfigsFeeSDK sdkfee2 = Fee.FindFeeSDK(iap2.GetSdkName());
                iap1.Init(context, sdkfee1);
                iap2.Init(context, sdkfee2);

                // 获取 Main Iap
                sdkMain = Fee.sdkMain;
                // iapMain stays null when sdkMain is empty or matches neither backend. iap1 is
                // tested first, so it wins when both report the same name.
                if (!TextUtils.isEmpty(sdkMain)) {
                    if (iap1.GetSdkName().equals(sdkMain) ) {
                        iapMain = iap1;
                    } else if (iap2.GetSdkName().equals(sdkMain)) {
                        iapMain = iap2;
                    }
                }
                // 输出Log
                Debug.d(GetRuntimeIapSdk());
                Debug.d("Main:" + (iapMain == null ? "null" : iapMain.GetSdkName()));
                Debug.d("AGTIap Init -- End");
            }
        }
    }

    public static String GetRuntimeIapSdk() {
        // Joins the two backend names with '#', e.g. iap1 named A and iap2 named B give "A#B"; the
        // two halves are equal when no separate SDK was detected.
        return iap1.GetSdkName() + "#" + iap2.GetSdkName();
    }

    public static void BuyProduct(final String productId) {
        // 必须在主线程中处理.
        GetGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ConfigsManager.Fee == null) {
                    Debug.e("[AGTIap.Buy] Can't get the Fee");
                    return;
                }
                // 如果没有找到 fee,直接按照sdk的 IAP 弹出
                ConfigsFeeIAP feeIap = ConfigsManager.Fee.FindFeeIAP(productId);
                if (feeIap != null)
                {
                    // 使用 短信payload
                    String code = ConfigsManager.Fee.GetIAPCode(feeIap, iap1.GetSdkName());
                    // Both conditions must hold. For example, sms "1" with an empty iap1 code, or
                    // sms "0" with a code, both send the purchase to iap2 with iap2's own code.
                    boolean isSms = "1".equals(feeIap.sms) && !TextUtils.isEmpty(code);
                    Debug.d("support" + isSms + GetRuntimeIapSdk());
                    if (isSms) {
                        iap1.BuyProduct(GetGameActivity(), productId, productId, code);
                    } else {
                        // 第二优先使用非短信的IAP购买
                        iap2.BuyProduct(GetGameActivity(), productId, productId, ConfigsManager.Fee.GetIAPCode(feeIap, iap2.GetSdkName()));
                    }

                }
                else
                {
                    // A product missing from the fee table still reaches iap1, with fixed
                    // placeholder strings in place of the item name and code.
                    iap1.BuyProduct(GetGameActivity(), productId, "testIap", "testCode");
                }

            }
        });
    }

    /**
     * Runs on the caller's thread and mirrors the backend choice in BuyProduct, but tests the iap1
     * price instead of the iap1 code.
     */
    public static String GetProductPrice(String productid)
    {
        ConfigsFeeIAP feeIap = ConfigsManager.Fee.FindFeeIAP(productid);
        String price;

        if (feeIap != null)
        {
            // 这里取price和取 code 一样,也必须符合增加短信支付的代码才能返回
            price = ConfigsManager.Fee.GetIAPPrice(feeIap, iap1.GetSdkName());
            // Example: sms "1" and an iap1 price of "6" returns "6"; sms "0" returns iap2's price,
            // whatever iap1 holds.
            boolean support = "1".equals(feeIap.sms) && !TextUtils.isEmpty(price);
            if (support == false)
            {
                price = ConfigsManager.Fee.GetIAPPrice(feeIap, iap2.GetSdkName());
            }
        }
        else
        {
            // Products not in the fee table report "0" rather than null.
            price = "0";
        }

        return price;
    }


    public static boolean SdkIsExitSupported() {
        return iapMain != null && iapMain.SdkIsExitSupported();
    }

    public static boolean SdkIsMoreGame() {
        return iapMain != null && iapMain.SdkIsMoreGame();
    }

    public static boolean SdkIsControlSound() {
        return iapMain != null && iapMain.SdkIsControlSound();
    }

    public static boolean SdkSoundEnabled() {
        // With no main backend, sound counts as enabled; with one, the backend decides.
        return iapMain == null || ( iapMain != null && iapMain.SdkSoundEnabled());
    }

    public static String SdkMoreGame() {
        // Returns null when no main backend was chosen, without calling any SDK.
        return iapMain == null ? null : iapMain.SdkViewMoreGame(GetGameActivity());
    }

    public static void SdkExitGame(final String gameObjectName, final String callbackName) {
        // Without a main backend, or when it does not handle exit, the plugin's own quit dialog is
        // shown with the same Unity callback target.
        if (SdkIsExitSupported() == false) {
            QuitManager.ShowQuitDialog(gameObjectName, callbackName);
        } else {
            GetGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iapMain.SdkExitGame(GetGameActivity(), gameObjectName, callbackName);
                }
            });
        }
    }

    public static boolean IapItemAvailable(String productId) {
        Debug.d(productId);
        // A default SDK named "test" makes every product available; otherwise only products
        // present in the fee table are.
        return "test".equals(ConfigsManager.Base.default_iap_sdk) || ConfigsManager.Fee.FindFeeIAP(productId) != null;
    }

    private static Activity GetGameActivity() {
        return UnityPlayer.currentActivity;
    }
}
