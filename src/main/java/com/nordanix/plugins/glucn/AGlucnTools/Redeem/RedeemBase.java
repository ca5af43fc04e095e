/*
 * Contract for a redeem SDK: GetSdkName reports its name, Init receives the game activity and the
 * redeem config, and Open receives the activity again.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Redeem;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsRedeem;

public abstract class RedeemBase {
	public abstract String GetSdkName();

	public abstract void Init(Activity gameActivity, ConfigsRedeem config);
	public abstract void Open(Activity gameActivity);
}
