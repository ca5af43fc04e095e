/*
 * Wraps each object of the "stat" array, in order, in a ConfigsStatSDK; a non-object element makes
 * getJSONObject throw JSONException, which ConfigsManager.Init catches.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfigsStat
{
	public ConfigsStatSDK[] stats;

	ConfigsStat(JSONArray json) throws JSONException
	{
		stats = new ConfigsStatSDK[json.length()];
		for (int i = 0; i < stats.length; i++)
			stats[i] = new ConfigsStatSDK(json.getJSONObject(i));
	}
}
