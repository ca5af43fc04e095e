/*
 * Defines the contract each payment SDK adapter fills: a name, Init/UnInit and BuyProduct, whose
 * outcome subclasses report through BuyComplete, which forwards it to UnityCallback. The optional
 * exit, more-games and sound hooks default to unsupported, and sound defaults to enabled.
 */
package com.nordanix.plugins.glucn.AGlucnTools.IAP;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsFeeSDK;
import com.nordanix.plugins.glucn.AGlucnTools.UnityCallback;

public abstract class IapBase {
	public abstract String GetSdkName();
	
	public abstract void Init(Activity gameActivity, ConfigsFeeSDK config);
	public abstract void UnInit(Activity gameActivity);
	public abstract void BuyProduct(Activity gameActivity, String itemId, String itemName, String fee);
	public boolean SdkIsExitSupported() { return false; }
	public boolean SdkIsMoreGame() { return false; }
	public boolean SdkIsControlSound() { return false; }
	public String SdkViewMoreGame(Activity gameActivity) { return null; }
	public void SdkExitGame(Activity gameActivity, String gameObject, String callback) {};
	public boolean SdkSoundEnabled() { return true; }
	
	/**
	 * Subclasses pass a result code and the item id; GlucnIap_CT uses 0 for paid, -1 for cancelled
	 * and -2 for failed.
	 */
	protected void BuyComplete(int result, String itemId) {
		UnityCallback.OnIapBuyComplete(result, itemId);
	}
}
