/*
 * Robolectric tests of AInAppPurchase against a stub store IapPlugin whose products and paying
 * flag are set here. Every answer reaches the Unity object Shop/OnIap as status|fields, possibly
 * from another thread, so await polls the stub message list and takes out the first match. Each
 * test starts the game and init through start. tearDown destroys the plugin, so the next start
 * begins a new session.
 */
package com.nordanix.plugins.ainapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AInAppPurchaseTest {
	/** Plays the game: starts the player activity, lists the store's products and inits the plugin. */
	private void start(String appKey, String dynprop) throws Exception {
		UnityPlayer.messages.clear();
		IapPlugin.paying = false;
		// Each store product id maps to a title, a price and a kind, and the game refers to these
		// products as gold and sword.
		IapPlugin.products.put("0910000001", new String[] { "Gold", "1000", "consumable" });
		IapPlugin.products.put("0910000002", new String[] { "Sword", "3000", "non-consumable" });
		Robolectric.setupActivity(UnityPlayerActivity.class);
		AInAppPurchase.init("Shop", "OnIap", appKey, dynprop);
		// init answers connection_status first, and taking that message here keeps it out of later
		// awaits.
		assertEquals("connection_status|success|true|", await("connection_status"));
	}

	/** Waits for the first message to Unity starting with prefix, takes it and returns it. */
	private static String await(String prefix) throws InterruptedException {
		// Scans up to 1000 times at 10 ms intervals, about ten seconds, because answers come on
		// another thread.
		for (int i = 0; i < 1000; i++, Thread.sleep(10))
			for (String[] m : UnityPlayer.messages)
				if (m[2].startsWith(prefix)) {
					// Removing the match lets the next await with the same prefix find the
					// following message.
					UnityPlayer.messages.remove(m);
					assertEquals("Shop|OnIap", m[0] + "|" + m[1]);
					return m[2];
				}
		fail("no " + prefix);
		return null;
	}

	@After
	public void tearDown() {
		AInAppPurchase.destroy();
	}

	@Test
	public void initAndStoreItems() throws Exception {
		start("app1", null);
		assertEquals("billing_supported|true", await("billing"));
		assertEquals("subscription_supported|false", await("subscription"));

		AInAppPurchase.queryStoreItems(new String[] { "gold", "sword", "shield" });
		assertEquals("store_items|gold|sword|shield", await("store_items"));
		// The consumable product is reported as unmanaged and the non-consumable one as managed. A
		// name the store does not list gets UNKNOWN and no title.
		assertEquals("INAPPPURCHASE_UNMANAGED", AInAppPurchase.getType("gold"));
		assertEquals("Gold", AInAppPurchase.getTitle("gold"));
		// The price is the store's 1000 with a currency sign in front.
		assertEquals("\u20a91000", AInAppPurchase.getPrice("gold"));
		assertEquals("INAPPPURCHASE_MANAGED", AInAppPurchase.getType("sword"));
		assertEquals("UNKNOWN", AInAppPurchase.getType("shield"));
		assertNull(AInAppPurchase.getTitle("shield"));
	}

	@Test
	public void purchaseConfirmAndOwnedItems() throws Exception {
		start("app2", null);
		// With paying false, every valid request ends cancelled. A type of UNKNOWN is resolved to
		// the product's own type, while a given unmanaged type is kept, even for sword.
		AInAppPurchase.requestPurchase("gold", "UNKNOWN", null);
		assertEquals("purchase_cancelled|Cancelled by user|gold|INAPPPURCHASE_UNMANAGED|0", await("purchase"));
		AInAppPurchase.requestPurchase("sword", "INAPPPURCHASE_UNMANAGED", null);
		assertEquals("purchase_cancelled|Cancelled by user|sword|INAPPPURCHASE_UNMANAGED|0", await("purchase"));
		AInAppPurchase.requestPurchase("sword", "SUBSCRIPTION", null);
		// Subscriptions and unknown names fail with their own reasons.
		assertEquals("purchase_failed|Subscriptions are not supported|sword|SUBSCRIPTION|0", await("purchase"));
		AInAppPurchase.requestPurchase("shield", "INAPPPURCHASE", null);
		assertEquals("purchase_failed|Unknown SKU|shield|INAPPPURCHASE|0", await("purchase"));

		IapPlugin.paying = true;
		AInAppPurchase.requestPurchase("gold", "INAPPPURCHASE", null);
		String receipt = await("receipt_pending");
		// The \1 back-reference checks that the receipt names the same TX transaction id, and
		// 0910000001 shows gold was bought as that product.
		assertTrue(receipt, receipt.matches("receipt_pending\\|(TX\\d+)\\|gold\\|\\|receipt of \\1 for 0910000001\\|\\|INAPPPURCHASE_UNMANAGED\\|0"));
		String token = receipt.split("\\|")[1];
		// An unconfirmed purchase keeps gold owned, so buying it again fails.
		AInAppPurchase.requestPurchase("gold", "INAPPPURCHASE", null);
		assertEquals("purchase_failed|Already owned|gold|INAPPPURCHASE|0", await("purchase"));

		AInAppPurchase.queryOwnedItems();
		// The owned-items answer repeats the token without the receipt and ends in 1 instead of 0.
		assertEquals("receipt_pending|" + token + "|gold||||INAPPPURCHASE_UNMANAGED|1", await("receipt_pending"));

		AInAppPurchase.confirm(token, "gold", "INAPPPURCHASE_UNMANAGED");
		// the store answers in order on one looper: this query's answer comes after the confirm's
		AInAppPurchase.queryStoreItems(new String[] { "gold" });
		await("store_items");
		AInAppPurchase.requestPurchase("gold", "INAPPPURCHASE_UNMANAGED", null);
		// After the confirm, a new purchase gets a different token.
		assertFalse(await("receipt_pending").contains(token));
	}

	@Test
	public void destroyThenNewSessionWithDynamicProperties() throws Exception {
		start("app3", null);
		IapPlugin.paying = true;
		AInAppPurchase.requestPurchase("sword", "INAPPPURCHASE", null);
		await("receipt_pending");
		AInAppPurchase.destroy();
		// destroy must stop the store's looper thread within five seconds.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("T Store looper")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}

		File dynprop = File.createTempFile("iap", ".properties");
		dynprop.deleteOnExit();
		// The mapping names " Blade " for product 0910000002, and SKU_TYPE_MAPPING gives blade the
		// type NOPE.
		Files.write(dynprop.toPath(), "TSTORE_SKU_MAPPING= Blade ; 0910000002 |x\nSKU_TYPE_MAPPING=blade;NOPE|x\n".getBytes());
		// The app key is the same as before, so the sword left owned by the first session is
		// reported again. It now appears under the mapped name blade, trimmed and lower-cased,
		// with token FAKE_0.
		start("app3", dynprop.getPath());
		AInAppPurchase.queryOwnedItems();
		assertEquals("receipt_pending|FAKE_0|blade||||INAPPPURCHASE|1", await("receipt_pending"));
		AInAppPurchase.queryStoreItems(new String[] { "blade", "sword" });
		await("store_items");
		assertEquals("Sword", AInAppPurchase.getTitle("blade"));
		// Once a mapping is given, sword is no longer a known name.
		assertEquals("UNKNOWN", AInAppPurchase.getType("sword"));
	}
}
