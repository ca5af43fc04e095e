/*
 * Sends the tools' results to the game through UnityPlayer.UnitySendMessage. Each method names one
 * method on the fixed receiver object and passes a single string argument.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import com.nordanix.plugins.glucn.AGlucnTools.Utils.StringUtils;
import com.unity3d.player.UnityPlayer;

/**
 * The tools' answers to the game, each one message to the one Unity receiver GameObject.
 */
public class UnityCallback
{
	/**
	 * Every message goes to the GameObject with exactly this name, so the scene must hold an
	 * object under it.
	 */
	public static final String GameObject = "AGlucnToolsCallback";

	/**
	 * The message is "result|itemId": 0 paid, -1 cancelled, -2 failed.
	 */
	public static void OnIapBuyComplete(int result, String itemId)
	{
		UnityPlayer.UnitySendMessage(GameObject, "OnIapBuyComplete", StringUtils.PackParamsString(new String[] { Integer.toString(result), itemId }, "|", false));
	}

	public static void OnQuitGame()
	{
		// No result goes with this call, but UnitySendMessage still takes a string, so an empty
		// one is passed.
		UnityPlayer.UnitySendMessage(GameObject, "OnQuitGame", "");
	}

	public static void OnIapQuitGame()
	{
		UnityPlayer.UnitySendMessage(GameObject, "OnIapQuitGame", "");
	}

	public static void OnRedeemResult(String gift)
	{
		UnityPlayer.UnitySendMessage(GameObject, "OnRedeemResult", gift);
	}
}
