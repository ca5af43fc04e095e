/*
 * Adapts the EgamePay payment SDK to IapBase. Init starts the SDK once per process. BuyProduct
 * sends a purchase and maps the SDK's success, failure and cancel callbacks onto BuyComplete
 * codes. The exit and more-games hooks hand control to the SDK's own screens, and on exit the
 * adapter runs QuitManager's listeners and notifies Unity before finishing the activity.
 */
package com.nordanix.plugins.glucn.AGlucnTools.SDKs.IAP.CT;

import android.app.Activity;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.nordanix.plugins.glucn.AGlucnTools.AGTUI;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsFeeSDK;
import com.nordanix.plugins.glucn.AGlucnTools.IAP.IapBase;
import com.nordanix.plugins.glucn.AGlucnTools.Other.QuitManager;
import com.nordanix.plugins.glucn.AGlucnTools.UnityCallback;
import com.nordanix.plugins.glucn.AGlucnTools.Utils.Debug;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GlucnIap_CT extends IapBase {

	/**
	 * This flag is static, so it guards EgamePay.init across all instances; it is set only after
	 * init returns and is never cleared, including by UnInit.
	 */
	private static boolean isInit = false;

	public boolean SdkIsControlSound() {
		return false;
	}

	@Override
	public String GetSdkName() {
		return "ct";
	}

	@Override
	public void Init(Activity gameActivity, ConfigsFeeSDK config) {
		if (!isInit) {
			EgamePay.init(gameActivity);
			isInit = true;
		}

	}

	@Override
	public void UnInit(Activity gameActivity) {

	}

	@Override
	public void BuyProduct(Activity gameActivity, final String itemId,
			final String itemName, String fee) {
		// An empty or null item id fails at once with code -2 and a toast, without calling the
		// SDK.
		if (TextUtils.isEmpty(itemId)) {
			AGTUI.ShowToast("支付失败，计费代码为空！");
			BuyComplete(-2, itemId);
		} else {
			Debug.d(GetSdkName() + itemName + "|" + itemId + "|" + fee);
			HashMap<String, String> payParams = new HashMap<String, String>();
			// The SDK receives the fee argument, not itemId, under the toolsAlias key; itemId only
			// identifies the purchase in the callback to Unity.
			payParams.put("toolsAlias", fee);
			EgamePay.pay(gameActivity, payParams, new EgamePayListener() {

				@Override
				public void paySuccess(Map<String, String> params) {
					BuyComplete(0, itemId);
				}

				@Override
				public void payFailed(Map<String, String> params, int errorCode) {
					AGTUI.ShowToast("支付失败，错误代码：" + errorCode);
					BuyComplete(-2, itemId);
				}

				@Override
				public void payCancel(Map<String, String> params) {
					BuyComplete(-1, itemId);
				}

			});
		}
	}

	@Override
	public boolean SdkIsExitSupported() {
		return true;
	}

	@Override
	public boolean SdkIsMoreGame() {
		return true;
	}

	@Override
	public String SdkViewMoreGame(final Activity gameActivity) {
		// The SDK screen is opened on the UI thread, and the method returns null immediately
		// rather than waiting for it.
		gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				EgamePay.moreGame(gameActivity);
            }
        });
		return null;
	}

	@Override
	public void SdkExitGame(final Activity gameActivity,
			final String gameObject, final String callback) {
		EgamePay.exit(gameActivity, new EgameExitListener() {
			@Override
			public void exit() {
				QuitManager.DoListeners();
				UnityCallback.OnIapQuitGame();
				// When there is no activity to finish, the process is ended outright instead.
				if(gameActivity != null){
					gameActivity.finish();
				} else{
					System.exit(0);
				}	

			}

			@Override
			public void cancel() {
				// Staying in the game replies to Unity only when both names are non-empty.
				if (!TextUtils.isEmpty(gameObject)
						&& !TextUtils.isEmpty(callback)) {
					UnityPlayer.UnitySendMessage(gameObject, callback, "");
				}
			}
		});
	}

	public boolean SdkSoundEnabled() {
		return super.SdkSoundEnabled();
	}
}
