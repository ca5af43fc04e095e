/*
 * One SDK entry; name is null without a "name" key and is what FindFeeSDK compares.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONObject;

public class ConfigsFeeSDK
{
	public String name;

	ConfigsFeeSDK(JSONObject json)
	{
		name = json.optString("name", null);
	}
}
