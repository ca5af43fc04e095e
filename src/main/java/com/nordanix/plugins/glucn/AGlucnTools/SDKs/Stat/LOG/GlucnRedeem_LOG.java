/*
 * Stat SDK that only logs: every override hands its call name and arguments to Write, which writes
 * one debug line through Debug.d. Nothing is stored, sent or checked, so its calls may come in any
 * order and any number of times.
 */
package com.nordanix.plugins.glucn.AGlucnTools.SDKs.Stat.LOG;

import android.app.Activity;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsStatSDK;
import com.nordanix.plugins.glucn.AGlucnTools.Stat.StatBase;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;

import java.util.Arrays;

/**
 * The stat SDK named "log" in the config: it writes each call with its arguments to the log.
 * StatManager's class name template puts it at this name.
 */
public class GlucnRedeem_LOG extends StatBase {

	private static void Write(String call, Object... args) {
		// Example: OnPay("o1", "gold_100", "6") logs "Stat.OnPay[o1, gold_100, 6]", and a call
		// with no arguments such as StartSession logs "Stat.StartSession[]".
		Debug.d("Stat." + call + Arrays.toString(args));
	}

	@Override
	public void Init(Activity gameActivity, ConfigsStatSDK config) {
		// A config with no name logs "Stat.Init[null]".
		Write("Init", config.name);
	}

	@Override
	public void StartSession() {
		Write("StartSession");
	}

	@Override
	public void EndSession() {
		Write("EndSession");
	}

	@Override
	public void StartMission(String missionID) {
		Write("StartMission", missionID);
	}

	@Override
	public void EndMission(String missionID, String result) {
		Write("EndMission", missionID, result);
	}

	@Override
	public void OnPause() {
		Write("OnPause");
	}

	@Override
	public void OnResume() {
		Write("OnResume");
	}

	@Override
	public void OnPay(String orderId, String productId, String money) {
		Write("OnPay", orderId, productId, money);
	}

	@Override
	public void OnPaySuccess(String orderId) {
		Write("OnPaySuccess", orderId);
	}

	@Override
	public void OnPayFailed(String orderId, String description) {
		Write("OnPayFailed", orderId, description);
	}

	@Override
	public void OnPayTracking(int currentStage) {
		// The int is boxed into the varargs array and printed in decimal.
		Write("OnPayTracking", currentStage);
	}

	@Override
	public void onEvent(String eventId) {
		Write("onEvent", eventId);
	}

	@Override
	public void onEvent(String eventId, String key, String value) {
		// The three onEvent overloads all log under the one name "onEvent", told apart only by how
		// many arguments follow.
		Write("onEvent", eventId, key, value);
	}

	@Override
	public void onEvent(String eventId, String key1, String value1, String key2, String value2) {
		Write("onEvent", eventId, key1, value1, key2, value2);
	}

	@Override
	public void onEventBegin(String eventId) {
		Write("onEventBegin", eventId);
	}

	@Override
	public void onEventEnd(String eventId) {
		Write("onEventEnd", eventId);
	}
}
