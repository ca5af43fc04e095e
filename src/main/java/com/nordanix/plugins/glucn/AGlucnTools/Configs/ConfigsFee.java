/*
 * Holds the "fee" config: the constructor wraps every entry of the required "sdks" and "iaps"
 * arrays, and the lookups scan them by name or id and return the first match, so a later duplicate
 * is never found. An item's code and price are JSON objects keyed by SDK name.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IAP SDKs and items. sdkMain names the SDK that decides exit, more-games and sound.
 */
public class ConfigsFee
{
	public String sdkMain;
	private ConfigsFeeSDK[] sdks;
	private ConfigsFeeIAP[] iaps;

	ConfigsFee(JSONObject json) throws JSONException
	{
		sdkMain = json.optString("sdkMain", null);
		// A missing "sdks" or "iaps" array throws JSONException, which ConfigsManager.Init catches
		// and logs.
		JSONArray array = json.getJSONArray("sdks");
		sdks = new ConfigsFeeSDK[array.length()];
		for (int i = 0; i < sdks.length; i++)
			sdks[i] = new ConfigsFeeSDK(array.getJSONObject(i));
		array = json.getJSONArray("iaps");
		iaps = new ConfigsFeeIAP[array.length()];
		for (int i = 0; i < iaps.length; i++)
			iaps[i] = new ConfigsFeeIAP(array.getJSONObject(i));
	}

	/** Returns null when no SDK has that name. */
	public ConfigsFeeSDK FindFeeSDK(String name)
	{
		for (ConfigsFeeSDK sdk : sdks)
		{
			if (sdk.name.equals(name))
				return sdk;
		}
		return null;
	}

	/** Returns null when no item has that id. */
	public ConfigsFeeIAP FindFeeIAP(String id)
	{
		for (ConfigsFeeIAP iap : iaps)
		{
			if (iap.id.equals(id))
				return iap;
		}
		return null;
	}

	/** The item's billing code for that SDK, or null when it has none. */
	public String GetIAPCode(ConfigsFeeIAP iap, String sdk)
	{
		// Example: code {"sdkA":"001"} gives "001" for "sdkA" and null for "sdkB".
		return iap.code.optString(sdk, null);
	}

	/** The item's price for that SDK, or null when it has none. */
	public String GetIAPPrice(ConfigsFeeIAP iap, String sdk)
	{
		return iap.price.optString(sdk, null);
	}
}
