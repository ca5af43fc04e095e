/*
 * Fields are copied once from the item's JSON, each null when its key is missing; code and price
 * are package-private and read by ConfigsFee's GetIAPCode and GetIAPPrice.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import org.json.JSONObject;

/**
 * One item: its id, the SMS flag ("1" for an SMS item), and its code and price for each SDK name.
 */
public class ConfigsFeeIAP
{
	public String id;
	public String sms;
	JSONObject code;
	JSONObject price;

	ConfigsFeeIAP(JSONObject json)
	{
		id = json.optString("id", null);
		sms = json.optString("sms", null);
		code = json.optJSONObject("code");
		price = json.optJSONObject("price");
	}
}
