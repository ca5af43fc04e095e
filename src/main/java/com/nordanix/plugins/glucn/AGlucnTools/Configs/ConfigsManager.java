/*
 * Init reads the asset once and replaces the four static configs, which stay null until a read
 * succeeds; other code reads them directly, so Init must run first.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Configs;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the configs read from the one JSON file shipped in the assets: "base", "fee", "redeem"
 * and "stat".
 */
public class ConfigsManager
{
	private static final String FileName = "glucn_configs.json";

	public static ConfigsBase Base = null;
	public static ConfigsFee Fee = null;
	public static ConfigsRedeem Redeem = null;
	public static ConfigsStat Stat = null;

	/**
	 * A missing or broken file is logged and leaves the configs as they were.
	 */
	public static void Init(Activity activity)
	{
		try
		{
			InputStream in = activity.getAssets().open(FileName);
			// The "\A" delimiter makes next() return the whole stream as one token; an empty file
			// throws NoSuchElementException, caught below.
			JSONObject root = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			// The four fields are set one after another, so a section that throws leaves the ones
			// after it unset by this call.
			Base = new ConfigsBase(root.getJSONObject("base"));
			Fee = new ConfigsFee(root.getJSONObject("fee"));
			Redeem = new ConfigsRedeem(root.getJSONObject("redeem"));
			Stat = new ConfigsStat(root.getJSONArray("stat"));
		}
		catch (Exception e)
		{
			Debug.e("ConfigsManager.Init: Reading " + FileName + " failed. Detail: " + e.toString());
		}
	}
}
