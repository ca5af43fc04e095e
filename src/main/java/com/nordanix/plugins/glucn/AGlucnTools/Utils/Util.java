/*
 * Android helpers built around the Unity game activity. They look up resource IDs by name and
 * type, fetch strings and string arrays, and create instances reflectively from a class-name
 * pattern. Methods without a Context argument go through UnityPlayer.currentActivity, so Unity
 * must have set it first.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class Util
{
	public static final String RES_ID = "id";
	public static final String RES_STRING = "string";
	public static final String RES_ARRAY = "array";
	public static final String RES_DRAWABLE = "drawable";
	public static final String RES_LAYOUT = "layout";
	
	public static final String DEBUG = "1";
	public static final String LIVE = "0";
	
	/**
	 * getIdentifier returns 0 when no resource matches the name and type.
	 */
	public static int GetResID(Context context, String res, String resType)
	{
		return context.getResources().getIdentifier(res, resType, context.getPackageName());
	}
	
	public static int GetResID(String res, String resType)
	{
		return GetGameActivity().getResources().getIdentifier(res, resType, GetGameActivity().getPackageName());
	}
	
	public static Activity GetGameActivity()
	{
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * An unknown id gives resource ID 0, for which getString throws Resources.NotFoundException.
	 */
	public static String GetString(String id)
	{
		return GetGameActivity().getResources().getString(GetResID(id, RES_STRING));
	}
	
	public static String GetString(String id, String[] args)
	{
		// Starts as the id, so any lookup or formatting failure returns the id itself; a missing
		// "hello" yields "hello".
		String retVal = id;
		try
		{
			// args is cast to Object[] so its elements become separate format arguments rather
			// than one array argument.
			retVal = String.format(GetGameActivity().getResources().getString(GetResID(id, RES_STRING)), (Object[])args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	public static String[] GetStringArray(String id)
	{
		return GetGameActivity().getResources().getStringArray(GetResID(id, RES_ARRAY));
	}
	
	/**
	 * Works like StatManager.CreateInstance but takes the template from the caller, and both of
	 * its %s get the upper-cased postfix. The result is not type-checked, so callers must cast it
	 * and check it. Null means empty input or a logged failure.
	 */
	public static Object CreateInstance(String classNameTemplate, String postfix)
	{
		if (TextUtils.isEmpty(classNameTemplate)
			||TextUtils.isEmpty(postfix))
		{
			return null;
		}			
		
		String typeUppered = postfix.toUpperCase(Locale.US);
		String className = String.format(classNameTemplate, typeUppered, typeUppered);
		try
		{
			Class<?> cls = Class.forName(className);			
			return cls.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			Debug.w("Util.CreateInstance: Create instance failed. Detail: " + e.toString());
		}
		catch (LinkageError e)
		{
			Debug.w("Util.CreateInstance: Create instance failed. Detail: " + e.toString());
		}
		catch (IllegalAccessException e)
		{
			Debug.w("Util.CreateInstance: Create instance failed. Detail: " + e.toString());
		}
		catch (InstantiationException e)
		{
			Debug.w("Util.CreateInstance: Create instance failed. Detail: " + e.toString());
		}
		
		return null;
	}
}
