/*
 * Declares the calls a statistics SDK adapter must answer. Init receives the game activity and its
 * stat config. The other calls cover session and mission start and end, pause and resume, payment
 * records by order id, and custom events with none, one or two key and value pairs, or opened and
 * closed by id. Every method is abstract, so a subclass has to implement all of them.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Stat;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsStatSDK;

public abstract class StatBase {
	public abstract void Init(Activity gameActivity, ConfigsStatSDK config);
	public abstract void StartSession();
	public abstract void EndSession();
	public abstract void StartMission(String missionID);
	public abstract void EndMission(String missionID, String result);
	public abstract void OnPause();
	public abstract void OnResume();
	public abstract void OnPay(String orderId, String productId, String money);
	public abstract void OnPaySuccess(String orderId);
	public abstract void OnPayFailed(String orderId, String description);
	public abstract void OnPayTracking(int currentStage);
	public abstract void onEvent(String eventId);
	public abstract void onEvent(String eventId, String key, String value);
	public abstract void onEvent(String eventId, String key1, String value1, String key2, String value2);
	public abstract void onEventBegin(String eventId);
	public abstract void onEventEnd(String eventId);
}
