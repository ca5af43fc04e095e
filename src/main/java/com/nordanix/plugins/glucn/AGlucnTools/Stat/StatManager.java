/*
 * Builds a StatBase implementation by reflection from an SDK type name. The name is upper-cased,
 * placed into a fixed class-name pattern, then loaded and instantiated. Any lookup or construction
 * failure is logged and turned into null, as is a null or empty type.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Stat;

import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.StringUtils;

import java.util.Locale;

public class StatManager
{
	private static final String ClassNameTemplate = "com.nordanix.plugins.glucn.AGlucnTools.SDKs.Stat.%s.GlucnRedeem_%s";
	
	public static StatBase CreateInstance(String sdkType)
	{
		if (StringUtils.IsNullOrEmpty(sdkType))
			return null;
			
		String typeUppered = sdkType.toUpperCase(Locale.US);
		// Both placeholders take the same upper-cased value, so "abc" becomes
		// "...SDKs.Stat.ABC.GlucnRedeem_ABC".
		String className = String.format(ClassNameTemplate, typeUppered, typeUppered);
		try
		{
			Class<?> cls = Class.forName(className);
			// The class needs an accessible no-argument constructor; otherwise
			// IllegalAccessException or InstantiationException is caught below.
			Object obj = cls.newInstance();
			if (!(obj instanceof StatBase))
			{
				Debug.w("StatManager.CreateInstance: Create Stat instance failed. Instance does not derive from StatBase.");
				return null;
			}
			return (StatBase)obj;
		}
		catch (ClassNotFoundException e)
		{
			Debug.w("StatManager.CreateInstance: Create Stat instance failed. Detail: " + e.toString());
		}
		catch (LinkageError e)
		{
			Debug.w("StatManager.CreateInstance: Create Stat instance failed. Detail: " + e.toString());
		}
		catch (IllegalAccessException e)
		{
			Debug.w("StatManager.CreateInstance: Create Stat instance failed. Detail: " + e.toString());
		}
		catch (InstantiationException e)
		{
			Debug.w("StatManager.CreateInstance: Create Stat instance failed. Detail: " + e.toString());
		}
		
		return null;
	}
}
