/*
 * Reads the IMSI from TelephonyManager and maps its country and network codes to a short carrier
 * tag ("cm", "cu" or "ct"). It returns null for an empty IMSI, a country code other than 460, an
 * unlisted network code, or any exception.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SIM implements Constants
{
	public static String GetSPType(Context context)
	{
		String retVal = null;
		try
		{
			Debug.d("SIM.GetSPType: Detecting SIM card type...");
			
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			
			// Only logged; detection still goes on and may still succeed.
			if (simState != TelephonyManager.SIM_STATE_READY)
				Debug.w("SIM.GetSPType: SIM card not in ready state, detection may fail.");
			
			// IMSI = MCC + MNC + MSIN
			String imsi = tm.getSubscriberId();
			if(TextUtils.isEmpty(imsi))
				return retVal;

			String mcc = imsi.substring(0, 3);
			// Characters 3 and 4 are the network code, so an IMSI starting "46001" gives mcc "460"
			// and mnc "01", and thus "cu". An IMSI under five characters throws here and ends in
			// the catch, which returns null.
			String mnc = imsi.substring(3, 5);
			
			// Only cares about China.
			if (!mcc.equals("460"))
			{
				Debug.d("SIM.GetSPType: Type indicates that SIM's SP is not from china.");
				return retVal;
			}
			
			// Decide Type.
			if (mnc.equals("00") || mnc.equals("02"))
			{
				retVal = "cm";
			}
			else if (mnc.equals("01"))
			{
				retVal = "cu";
			}
			else if (mnc.equals("03"))
			{
				retVal = "ct";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return retVal;
	}
}
