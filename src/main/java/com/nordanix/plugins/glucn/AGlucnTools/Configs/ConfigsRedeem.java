/*
 * Copied once from the "redeem" object, each field null when its key is missing; the example hands
 * channel to RedeemServer.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONObject;

/**
 * The redeem SDK's name, the URL of its server (channel) and the key that names the game there.
 */
public class ConfigsRedeem
{
	public String name;
	public String channel;
	public String key;

	ConfigsRedeem(JSONObject json)
	{
		name = json.optString("name", null);
		channel = json.optString("channel", null);
		key = json.optString("key", null);
	}
}
