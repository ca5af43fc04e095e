/*
 * Static bridge between Unity and one store: init records where answers go and builds a TStoreIAP,
 * the query and purchase methods forward to it, and the store enters the on* methods with results
 * that send turns into one UnitySendMessage each. iap is set by a successful init and cleared by
 * destroy, after which init may run again.
 */
package com.nordanix.plugins.ainapppurchase;

import android.content.Context;
import android.content.Intent;

import com.nordanix.plugins.ainapppurchase.tstore.TStoreIAP;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.logging.Logger;

/**
 * In-app purchase plugin called by Unity. The calls go to the store
 * implementation (T Store), and the store's answers go back to Unity as
 * pipe-separated messages whose first field names the answer, a {@code null}
 * field being empty.
 */
public class AInAppPurchase {
	/**
	 * A store implementation
	 */
	public interface IAP {
		void init(Context context, String appKey, String dynprop);

		void requestPurchase(String sku, IAPType type, String payload);

		void confirm(String token, String sku, IAPType type);

		void destroy();

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void queryOwnedItems();

		void queryStoreItems(String[] skus);

		IAPType getType(String sku);

		String getTitle(String sku);

		String getDescription(String sku);

		String getPrice(String sku);
	}

	private static final Logger log = Logger.getLogger(AInAppPurchase.class.getName());

	/**
	 * The query, purchase and confirm methods dereference it directly, so they must only be called
	 * between init and destroy.
	 */
	private static IAP iap;

	private static String gameObject;

	private static String callback;

	/**
	 * Initialise the plugin
	 * 
	 * @param gameObject
	 *            Unity object receiving the answers
	 * @param callback
	 *            Method of that object receiving the answers
	 * @param appKey
	 *            Application key in the store
	 * @param dynprop
	 *            Path of the dynamic properties file, or {@code null}
	 */
	public static void init(String gameObject, String callback, String appKey,
			String dynprop) {
		// A second init is ignored entirely, so the first gameObject and callback stay in use.
		if (iap != null) {
			log.warning("Already initialized - ignore");
			return;
		}
		AInAppPurchase.gameObject = gameObject;
		AInAppPurchase.callback = callback;
		IAP store = new TStoreIAP();
		store.init(UnityPlayer.currentActivity, appKey, dynprop);
		// iap is set only after store.init returns, so a store that throws during init leaves the
		// plugin uninitialised and a later init can try again.
		iap = store;
	}

	public static void destroy() {
		if (iap != null) {
			iap.destroy();
			iap = null;
		}
	}

	public static void queryStoreItems(String[] skus) {
		iap.queryStoreItems(skus);
	}

	public static String getType(String sku) {
		// Returns the constant's name, e.g. "SUBSCRIPTION", which the game can pass back to
		// requestPurchase or confirm.
		return iap.getType(sku).name();
	}

	public static String getTitle(String sku) {
		return iap.getTitle(sku);
	}

	public static String getDescription(String sku) {
		return iap.getDescription(sku);
	}

	public static String getPrice(String sku) {
		return iap.getPrice(sku);
	}

	public static void requestPurchase(String sku, String type, String payload) {
		// valueOf needs an exact, case-sensitive IAPType name; anything else, such as
		// "subscription", throws IllegalArgumentException.
		iap.requestPurchase(sku, IAPType.valueOf(type), payload);
	}

	public static void confirm(String token, String sku, String type) {
		iap.confirm(token, sku, IAPType.valueOf(type));
	}

	public static void queryOwnedItems() {
		iap.queryOwnedItems();
	}

	public static void onBillingSupported(boolean supported) {
		send("billing_supported", supported);
	}

	public static void onSubscriptionSupported(boolean supported) {
		send("subscription_supported", supported);
	}

	public static void onConnectionStatusChanged(String status,
			boolean complete, String message) {
		send("connection_status", status, complete, message);
	}

	public static void onReceiptPending(String token, String sku,
			String payload, String receipt, String signature, IAPType type,
			int flags) {
		send("receipt_pending", token, sku, payload, receipt, signature, type,
				flags);
	}

	public static void onPurchaseCancelled(String message, String sku,
			IAPType type, int flags) {
		send("purchase_cancelled", message, sku, type, flags);
	}

	public static void onPurchaseFailed(String message, String sku,
			IAPType type, int flags) {
		send("purchase_failed", message, sku, type, flags);
	}

	public static void onQueryStoreItemsResponseSuccessful(List<String> skus) {
		// With skus gold and sword the message is "store_items|gold|sword"; an empty list gives
		// "store_items|".
		send("store_items", String.join("|", skus));
	}

	public static void onQueryStoreItemsResponseFailed(String message) {
		send("store_items_failed", message);
	}

	/**
	 * Send one message to Unity, its fields separated by pipes
	 */
	private static void send(Object... fields) {
		// Each field becomes its String.valueOf text, enums their names: send("purchase_failed",
		// null, "gold", IAPType.INAPPPURCHASE, 0) gives "purchase_failed||gold|INAPPPURCHASE|0".
		String[] texts = new String[fields.length];
		for (int i = 0; i < fields.length; ++i)
			texts[i] = fields[i] == null ? "" : String.valueOf(fields[i]);
		UnityPlayer.UnitySendMessage(gameObject, callback,
				String.join("|", texts));
	}
}
