/*
 * Joins string arrays with a delimiter and splits them back, optionally Base64-encoding or
 * decoding each element. A failed encoding or decoding of any element makes the whole call return
 * null. Also offers a null-or-empty check.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

public class StringUtils
{
	public static String PackParamsString(String[] unpackedParams, String delimiter, boolean encodeBase64)
	{
		String retVal = null;
		
		if (unpackedParams == null || delimiter == null || delimiter.length() == 0)
			return retVal;
		
		if (unpackedParams.length == 0)
		{
			// An empty array packs to "", and UnpackParamsString turns "" into the one-element
			// array {""}, not an empty one.
			retVal = "";
		}
		else
		{
			String[] encodedParams = null;
			if (encodeBase64)
			{
				encodedParams = new String[unpackedParams.length];
				
				for (int index = 0; index < encodedParams.length; index++)
				{
					String temp = Base64.EncodeString(unpackedParams[index]);
					if (temp == null)
					{
						return retVal;
					}
					encodedParams[index] = temp;
				}
			}
			else
			{
				// The caller's array is used as is, without a copy.
				encodedParams = unpackedParams;
			}
			
			// Concatenate encoded params.
			StringBuilder sb = new StringBuilder();
			for (int index = 0; index < encodedParams.length; index++)
			{
				sb.append(encodedParams[index]);
				
				if (index < encodedParams.length - 1)
				{
					sb.append(delimiter);
				}
			}
			
			retVal = sb.toString();
		}
		
		return retVal;
	}
	
	public static String[] UnpackParamsString(String packedParams, String delimiter, boolean decodeBase64)
	{
		String[] retVal = null;

		if (packedParams == null || delimiter == null)
			return retVal;
		
		if (packedParams.length() == 0)
		{
			retVal = new String[] { "" };
		}
		else
		{
			// split treats the delimiter as a regular expression and drops trailing empty items,
			// so "a;b;;" gives {"a","b"}. Delimiters with regex meaning, such as "|", need
			// escaping.
			String[] encodedParams = packedParams.split(delimiter);
			if (decodeBase64)
			{
				retVal = new String[encodedParams.length];
				for (int index = 0; index < encodedParams.length; index++)
				{
					String decodedRetVal = Base64.DecodeString(encodedParams[index]);
					if (decodedRetVal == null)
					{
						return null;
					}
					retVal[index] = decodedRetVal;
				}
			}
			else
			{
				retVal = encodedParams;
			}
		}
		
		return retVal;
	}
	
	public static boolean IsNullOrEmpty(String str)
	{
		return (str == null || str.length() == 0);
	}
}
