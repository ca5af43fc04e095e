/*
 * Picks the IAP SDK name for the device. It parses the configured SIM-SDK map string, asks SIM for
 * the carrier tag of the inserted card, and looks that tag up, falling back to the configured
 * default when the map has no entry. Null is returned when the map string is missing or malformed
 * or the SIM tag can't be detected, so callers must handle a null SDK name.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;

import java.util.HashMap;

public class SDK
{
	/**
	 * DetectIapSdk returns whatever string the config maps to, not one of these constants
	 * directly.
	 */
	public static final String IAP_SDK_CT = "ct";
	public static final String IAP_SDK_CU = "cu";
	public static final String IAP_SDK_CM = "cm";
	public static final String IAP_SDK_MM = "mm";
	public static final String IAP_SDK_TENCENT = "tencent";
	
	private SDK(){}
	
	public static String DetectIapSdk(Activity activity)
	{
		String result = null;
		
		if (ConfigsManager.Base.sim_sdk_map == null || ConfigsManager.Base.sim_sdk_map.length() == 0)
		{
			Debug.w("SDK.AutoDetectIapSdk: SIM-SDK map not found, could not auto-detect IAP SDK.");
			return null;
		}
		
		// Create SIM-SDK Map.
		HashMap<String, String> simSdkMap = CreateSimSdkMap(ConfigsManager.Base.sim_sdk_map);
		if (simSdkMap == null)
		{
			Debug.w("SDK.AutoDetectIapSdk: Unable to resolve SIM-SDK Map.");
			return null;
		}
		
		// Detect SIM card type.
		Debug.d("SDK.AutoDetectIapSdk: Auto detecting SIM SP...");
		String simType = SIM.GetSPType(activity);
		Debug.d("SDK.AutoDetectIapSdk: Detected SIM SP: '" + simType + "'.");
		if (simType == null)
		{
			Debug.w("SDK.AutoDetectIapSdk: detectedSimType is null.");
			return null;
		}
		
		// Find a match in map.
		result = simSdkMap.get(simType);
		if (result == null)
		{
			Debug.d("SDK.AutoDetectIapSdk: Couldn't find a match in SIM-SDK map, Trying with '" + ConfigsManager.Base.default_iap_sdk +"'");
			result = ConfigsManager.Base.default_iap_sdk;
		}
		else
		{
			Debug.d("SDK.AutoDetectIapSdk: Decided SDK: '" + result + "'.");
		}
		
		return result;
	}
	
	/**
	 * Parses "sim-sdk" pairs separated by ";", so "cm-mm;cu-cu" gives {cm=mm, cu=cu}. A single
	 * item without exactly one "-" makes the whole result null, and DetectIapSdk then gives up.
	 */
	private static HashMap<String, String> CreateSimSdkMap(String mapString)
	{
		String[] items = StringUtils.UnpackParamsString(mapString, ";", false);
		if (items == null || items.length == 0)
			return null;
		HashMap<String, String> map = new HashMap<String, String>();
		for (String item : items)
		{
			String[] kvPair = item.split("-");
			if (kvPair.length != 2)
			{
				return null; // The map string is invalid format.
			}
			String sim = kvPair[0];
			String sdk = kvPair[1];
			if (map.get(sim) != null)
			{
				Debug.d("AGTIap.CreateSimSdkMap: Duplicate sim type found, skipping.");
			}
			map.put(sim, sdk);
		}
		return map;
	}
}
