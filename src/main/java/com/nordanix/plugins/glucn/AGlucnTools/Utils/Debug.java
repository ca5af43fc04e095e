/*
 * Thin wrappers over android.util.Log at debug, warning and error level.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import android.util.Log;

/**
 * Writes the tools' messages to the Android log under one tag.
 */
public class Debug
{
	/**
	 * Filtering the log by this tag shows every message the tools write.
	 */
	private static final String Tag = "AGlucnTools";

	public static void d(String message)
	{
		Log.d(Tag, message);
	}

	public static void w(String message)
	{
		Log.w(Tag, message);
	}

	public static void e(String message)
	{
		Log.e(Tag, message);
	}
}
