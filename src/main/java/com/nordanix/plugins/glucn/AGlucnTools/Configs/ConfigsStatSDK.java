/*
 * One stat SDK entry; name is null without a "name" key, and GlucnRedeem_LOG.Init writes it to the
 * log.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONObject;

public class ConfigsStatSDK
{
	public String name;

	ConfigsStatSDK(JSONObject json)
	{
		name = json.optString("name", null);
	}
}
