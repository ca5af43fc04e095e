/*
 * Answers device, network and app-state queries for the game through the current game activity.
 * Each method looks up an Android system service or a build constant at the time of the call and
 * converts it to a simple string or boolean. Several of them turn a missing value into an empty
 * string or false rather than returning null.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.MetaData;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.SIM;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Util;

import java.util.List;

public class AGTUtils
{
    public static String GetMetaDataValue(String name)
    {
        // Reads a meta-data value by name through MetaData for the game activity's context.
        return MetaData.GetValue(Util.GetGameActivity(), name);
    }

    /**
     * 多语言text
     * @param strid 需要选取的字符串id
     * @return 内容
     */
    public static String GetString(String strid)
    {
        return Util.GetString(strid);
    }

    /**
     *  多语言text
     * @param strid 需要选取的字符串id
     * @param args 动态内容
     * @return 多语言文本
     */
    public static String GetString(String strid, String[] args)
    {
        return Util.GetString(strid, args);
    }

    /**
     * 获取SIM卡类型
     *
     * @return SIM卡类型
     */
    public static String GetSimCardType()
    {
        Debug.d("AGTIap.AutoDetectIapSdk: Auto detecting SIM SP...");
        // The log text names the IAP SDK detection step, but the call only reads the SIM provider
        // type.
        String SP = SIM.GetSPType(Util.GetGameActivity());
        Debug.d("AGTIap.AutoDetectIapSdk: Detected SIM SP: '" + SP + "'.");

        // A null provider becomes "" so callers always receive a string.
        if (null == SP)
            SP = "";

        return SP;
    }


    /**
     * 获取设备Model 信息
     * @return 设备model
     */
    public static String GetDeviceName()
    {
        // Spaces become underscores, e.g. a model "Pixel 7" returns "Pixel_7"; other characters
        // are kept.
        return Build.MODEL.replace(' ', '_');
    }

    /**
     * 获取设备Id
     * @return 设备id
     */
    public static String GetDeviceId()
    {
        // android.Manifest.permission.READ_PHONE_STATE
        TelephonyManager tm = (TelephonyManager) Util.GetGameActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取设备mac address
     * @return mac address
     */
    public static String GetMacAddress()
    {
        // android.Manifest.permission.ACCESS_WIFI_STATE
        String macaddr = ((WifiManager)Util.GetGameActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // A null MAC address from WifiInfo becomes "".
        return null == macaddr ? "" : macaddr;
    }

    /**
     * @return wifi 是否已连接
     */
    public static boolean GetWifiStatus()
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) Util.GetGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports only the Wi-Fi interface, even when another network is active; false without one.
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    public static String GetNetworkStatus()
    {
        String info = "";
        final ConnectivityManager connectivityManager = (ConnectivityManager) Util.GetGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null){
            // The type name comes from NetworkInfo, such as "WIFI" or "MOBILE"; with no active
            // network the result stays "".
            info = activeNetworkInfo.getTypeName();
        }
        return info;
    }

    public static boolean IsAppOnForeground()
    {
        boolean bResult = false;

        // The service is taken from the application context rather than the activity itself.
        ActivityManager activityManager = (ActivityManager) Util.GetGameActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null)
        {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                // Only a process whose name equals the package name counts, so other processes of
                // the app, named with a suffix after the package, never make this true.
                if (appProcess.processName.equals(GetPackageName())
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    bResult = true;
                    break;
                }
            }
        }

        return bResult;
    }

    public static String GetPackageName()
    {
        return Util.GetGameActivity().getPackageName();
    }
}
