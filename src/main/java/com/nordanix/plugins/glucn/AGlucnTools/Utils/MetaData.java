/*
 * Reads one value from the application's manifest meta-data through the package manager.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaData
{
	/**
	 * Returns the application's manifest meta-data value of that name as text, or null when there
	 * is none.
	 */
	public static String GetValue(Context context, String name)
	{
		try
		{
			// The GET_META_DATA flag is needed, because without it the returned info carries no
			// metaData bundle.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// toString turns a non-string entry into text, so an integer 42 comes back as "42".
			if (info.metaData != null && info.metaData.get(name) != null)
				return info.metaData.get(name).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package is only logged, and the method falls through to null.
			Debug.w("MetaData.GetValue: Package not found. Detail: " + e.toString());
		}
		return null;
	}
}
