/*
 * Robolectric tests of AGTIap, the purchase front that picks a payment SDK by the SIM and answers
 * the game through UnityCallback. setUp builds the game activity, loads the configs and grants
 * READ_PHONE_STATE so the subscriber id can be read. It then inits with a 46003 subscriber id. buy
 * sets the stub EgamePay's next answer, runs the main looper and pops the one Unity message the
 * purchase sent.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnTools.Other.QuitManager;
import com.unity3d.player.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AGTIapTest {
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ConfigsManager.Init(game);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		UnityPlayer.messages.clear();
		init("460030123456789");
	}

	private void init(String imsi) {
		shadowOf(game.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		// initCalled is cleared before each Init, so every subscriber id is handled as a first
		// init.
		ReflectionHelpers.setStaticField(AGTIap.class, "initCalled", false);
		AGTIap.Init();
	}

	private static String log() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			log.append(item.msg).append('\n');
		return log.toString();
	}

	private static String buy(String productId, int answer) {
		EgamePay.SetNextPayAnswerForTest(answer);
		AGTIap.BuyProduct(productId);
		shadowOf(Looper.getMainLooper()).idle();
		// The message parts are joined by commas, e.g.
		// "AGlucnToolsCallback,OnIapBuyComplete,0|gold_100".
		return String.join(",", UnityPlayer.messages.remove(0));
	}

	@Test
	public void buyRoutesEachProductWithItsCodeAndTheAnswerReachesUnity() {
		assertEquals("AGlucnToolsCallback,OnIapBuyComplete,0|gold_100", buy("gold_100", EgamePay.ANSWER_PAID));
		// An unpaid answer becomes -2 and also shows a failure toast with error code -1.
		assertEquals("AGlucnToolsCallback,OnIapBuyComplete,-2|vip_pack", buy("vip_pack", EgamePay.ANSWER_UNPAID));
		assertEquals("支付失败，错误代码：-1", ShadowToast.getTextOfLatestToast());
		assertEquals("AGlucnToolsCallback,OnIapBuyComplete,-1|nope", buy("nope", EgamePay.ANSWER_CANCEL));
		// Each purchase logs its pay code, product id and tool code, and the unknown product nope
		// uses the testIap entry with testCode.
		assertTrue(log().contains("ctgold_100|gold_100|TOOL_GOLD_100\n"));
		assertTrue(log().contains("ctvip_pack|vip_pack|TOOL_VIP_PACK\n"));
		assertTrue(log().contains("cttestIap|nope|testCode\n"));
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void initPicksTheSdkBySimAndAnswersTheQueries() {
		// A missing subscriber id and a 46001 one both give ct#ct.
		for (String imsi : new String[] { null, "460010123456789" }) {
			init(imsi);
			assertEquals("ct#ct", AGTIap.GetRuntimeIapSdk());
		}
		assertEquals("2", AGTIap.GetProductPrice("gold_100"));
		assertEquals("10", AGTIap.GetProductPrice("vip_pack"));
		// An unknown product is priced "0" and is not available.
		assertEquals("0", AGTIap.GetProductPrice("nope"));
		assertTrue(AGTIap.IapItemAvailable("vip_pack"));
		assertFalse(AGTIap.IapItemAvailable("nope"));
		assertTrue(AGTIap.SdkIsExitSupported());
		assertTrue(AGTIap.SdkIsMoreGame());
		assertFalse(AGTIap.SdkIsControlSound());
		// SdkMoreGame returns null at once, and its moreGame work runs on the main looper, where
		// the log shows it.
		assertNull(AGTIap.SdkMoreGame());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log().contains("moreGame"));
	}

	@Test
	public void sdkExitCancelAnswersTheReceiverAndExitQuits() {
		List<String> heard = new ArrayList<>();
		QuitManager.AddListener(() -> heard.add("quit"));
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// The first pass clicks the negative button, which only messages Game/OnStay. The
			// second pass clicks exit, which tells Unity OnIapQuitGame, runs the QuitManager
			// listeners and finishes the activity.
			AGTIap.SdkExitGame("Game", "OnStay");
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(new String[] { "Game", "OnStay", "" }, UnityPlayer.messages.get(0));
		assertArrayEquals(new String[] { "AGlucnToolsCallback", "OnIapQuitGame", "" }, UnityPlayer.messages.get(1));
		assertEquals(List.of("quit"), heard);
		assertTrue(game.isFinishing());
	}
}
