/*
 * Loads both files into one Properties table in order, assets first, so a key in the dynamic file
 * replaces the asset's value; getProperty then answers from that table.
 */
package com.nordanix.plugins.ainapppurchase.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Plugin properties: the file shipped in the assets, overridden by the
 * dynamic properties file when one is given and present
 */
public class PropertiesHelper {
	/**
	 * Name of the properties file in the assets
	 */
	private static final String ASSET = "ainapppurchase.properties";

	private final Logger log = Logger.getLogger(this.getClass().getName());

	private final Properties props = new Properties();

	public PropertiesHelper(Context context, File dynprop) {
		try {
			// A missing asset is only logged, leaving the table to whatever the dynamic file
			// gives.
			load(context.getAssets().open(ASSET));
		} catch (IOException e) {
			log.warning(e.toString());
		}
		if (dynprop != null && dynprop.exists()) {
			try {
				load(new FileInputStream(dynprop));
			} catch (IOException e) {
				log.warning(e.toString());
			}
		}
	}

	/**
	 * Closes the stream even when load fails.
	 */
	private void load(InputStream in) throws IOException {
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	public String getProperty(String key) {
		// Returns null for a key found in neither file.
		return props.getProperty(key);
	}
}
