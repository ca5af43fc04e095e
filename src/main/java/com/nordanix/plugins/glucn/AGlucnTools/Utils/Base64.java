/*
 * Converts text to and from Base64 over its UTF-8 bytes with android.util.Base64, catching every
 * exception so callers get null instead.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

/**
 * Base64 of a string's UTF-8 bytes. Each method returns null on failure.
 */
public class Base64
{
	public static String EncodeString(String text)
	{
		try
		{
			// NO_WRAP keeps the result on one line with no line breaks, and a null text throws
			// inside the try and yields null.
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String DecodeString(String encoded)
	{
		try
		{
			return new String(android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
