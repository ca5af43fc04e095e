/*
 * Robolectric tests of AGTRedeem, which shows a code box, checks the entered code against the
 * configured redeem channel over HTTP, reports each step by toast and sends each gift to Unity.
 * redeem drives one attempt and waits for its toasts. The tests run it against a stub redeem
 * server and against an echo server that replies with the code itself.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.util.*;

import redeemserver.RedeemServer;

@RunWith(RobolectricTestRunner.class)
public class AGTRedeemTest {
	@Before
	public void setUp() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ConfigsManager.Init(game);
		AGTRedeem.Init();
	}

	/** Enters the code in the box that Open shows and waits for the expected toasts. */
	private static void redeem(String code, String... toasts) throws Exception {
		// Toasts and messages are reset so that the counts cover this attempt only.
		ShadowToast.reset();
		UnityPlayer.messages.clear();
		AGTRedeem.Open();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(box).getView()).setText(code);
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 500 rounds of 10 ms while the request runs off the main thread.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() < toasts.length; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more short wait lets any extra toast appear, so the exact count check below catches
		// it.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts.length, ShadowToast.shownToastCount());
		for (String toast : toasts)
			assertTrue(toast, ShadowToast.showedToast(toast));
	}

	private static List<String> gifts() {
		List<String> gifts = new ArrayList<>();
		for (String[] m : UnityPlayer.messages)
			gifts.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		return gifts;
	}

	@Test
	public void codesAreRedeemedOnceAgainstTheServerAndEachGiftReachesUnity() throws Exception {
		// Serves the codes from the stub file at the channel address until stopped.
		RedeemServer server = new RedeemServer(ConfigsManager.Redeem.channel, new File("stubs/redeemserver/codes.txt"));
		try {
			redeem("WELCOME100", "连接成功", "兑换码有效", "兑换成功");
			// Each gift of the code arrives as its own OnRedeemResult message.
			assertEquals(List.of("AGlucnToolsCallback.OnRedeemResult(gold_100)", "AGlucnToolsCallback.OnRedeemResult(gem_10)"), gifts());
			redeem("WELCOME100", "连接成功", "兑换码已被使用", "兑换失败");
			redeem("NOSUCHCODE", "连接成功", "兑换码无效", "兑换失败");
			assertTrue(gifts().isEmpty());
			// A blank code is refused with a single toast and no connection toast.
			redeem(" ", "请输入兑换码");
		} finally {
			server.stop();
		}
		// With the server stopped, only the connection error toast shows.
		redeem("VIPSTART", "与服务器连接错误");
		assertTrue(gifts().isEmpty());
	}

	@Test
	public void answersMissingPartsAreServerErrors() throws Exception {
		URI channel = URI.create(ConfigsManager.Redeem.channel);
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), channel.getPort()), 0);
		echo.createContext(channel.getPath(), exchange -> {
			// Replies with the decoded value of the first query parameter, so the typed code
			// becomes the server's answer.
			byte[] body = URLDecoder.decode(exchange.getRequestURI().getRawQuery().split("[=&]")[1], "UTF-8").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		echo.start();
		try {
			// Answers with missing parts, such as "OK|c" or "DONE", are reported as an unknown
			// error.
			redeem("OK|c", "连接成功", "未知错误", "兑换失败");
			redeem("DONE", "连接成功", "未知错误", "兑换失败");
			assertTrue(gifts().isEmpty());
		} finally {
			echo.stop(0);
		}
	}
}
