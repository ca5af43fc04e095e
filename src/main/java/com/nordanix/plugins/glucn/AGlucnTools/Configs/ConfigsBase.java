/*
 * Reads the "base" config object once; each field is the key's string, or null when the key is
 * missing. sim_sdk_map is kept unparsed.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONObject;

public class ConfigsBase
{
	public String entry_activity;
	public String default_iap_sdk;
	/** ';'-separated "sim-sdk" items, e.g. "cm-mm;ct-ct". */
	public String sim_sdk_map;

	ConfigsBase(JSONObject json)
	{
		entry_activity = json.optString("entry_activity", null);
		default_iap_sdk = json.optString("default_iap_sdk", null);
		sim_sdk_map = json.optString("sim_sdk_map", null);
	}
}
