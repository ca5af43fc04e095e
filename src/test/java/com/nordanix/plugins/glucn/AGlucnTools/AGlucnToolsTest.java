/*
 * Robolectric tests of AGTUI dialogs and toasts, AGTUtils device and app queries, and AGTStat
 * forwarding, all run against the built game activity. Dialogs are shown by work posted to the
 * main looper, so shown idles the looper before taking the latest dialog. click idles after
 * pressing so that answers are delivered. Unity answers are read from the stub
 * UnityPlayer.messages list, which setUp clears.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.unity3d.player.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AGlucnToolsTest {
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		UnityPlayer.messages.clear();
	}

	private static AlertDialog shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastMessage() {
		// Joins the last message's parts with commas, e.g. "Game,OnAnswer,-1".
		return String.join(",", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void toastAndCallbackDialogSendTheButtonCodeToUnity() {
		AGTUI.ShowToast("hello");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		for (int which : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL }) {
			AGTUI.ShowDialog("Game", "OnAnswer", "T", "M", "Yes", "No", "Later");
			click(shown(), which);
			// The button code is sent as it is: -1 for positive, -2 for negative and -3 for
			// neutral.
			assertEquals("Game,OnAnswer," + which, lastMessage());
		}
		AGTUI.ShowDialog("Game", "OnAnswer", "T", "M", "Yes", "", null);
		AlertDialog dialog = shown();
		// An empty negative label hides that button.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
		AGTUI.ShowDialog("Game", "Other", "T", "M", "Yes", "No", "Later");
		// While a dialog is open, a second ShowDialog shows nothing new.
		assertSame(dialog, shown());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling answers the first dialog's method with the negative code. Unity has then
		// received three clicks plus this cancel.
		assertEquals("Game,OnAnswer,-2", lastMessage());
		assertEquals(4, UnityPlayer.messages.size());
	}

	@Test
	public void listenerAndInputDialogsAnswerTheListenerAndSettingsOpenWifi() {
		List<Integer> heard = new ArrayList<>();
		DialogInterface.OnClickListener listener = (d, which) -> heard.add(which);
		AGTUI.ShowDialog("T", "M", "Yes", "No", listener);
		AlertDialog dialog = shown();
		// The listener dialog cannot be cancelled, so only its buttons answer.
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, BUTTON_NEGATIVE);
		AGTUI.ShowInputDialog("T", "M", "OK", listener);
		dialog = shown();
		assertTrue(shadowOf(dialog).getView() instanceof EditText);
		click(dialog, BUTTON_POSITIVE);
		// The listener hears negative and then positive, and nothing goes to Unity.
		assertEquals(List.of(-2, -1), heard);
		assertTrue(UnityPlayer.messages.isEmpty());

		AGTUI.OpenSetting();
		// OpenSetting starts the Wi-Fi settings screen.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void eachUtilsQueryAnswersFromTheGameActivity() {
		String pkg = "com.nordanix.plugins.glucn";
		assertEquals(pkg, AGTUtils.GetPackageName());
		Bundle meta = new Bundle();
		meta.putInt("channel", 42);
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;
		// A non-string meta-data value comes back as text, and a missing name gives null.
		assertEquals("42", AGTUtils.GetMetaDataValue("channel"));
		assertNull(AGTUtils.GetMetaDataValue("none"));
		assertEquals("确定", AGTUtils.GetString("glucn_button_ok"));
		assertEquals("提示", AGTUtils.GetString("glucn_dialog_title", new String[] { "x" }));
		// A string resource name that does not exist comes back unchanged.
		assertEquals("none", AGTUtils.GetString("none", new String[] { "x" }));

		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = game.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId(null);
		// No subscriber id gives an empty SIM type, and a 46003 one gives ct.
		assertEquals("", AGTUtils.GetSimCardType());
		shadowOf(tm).setSubscriberId("460030123456789");
		assertEquals("ct", AGTUtils.GetSimCardType());
		shadowOf(tm).setDeviceId("860001");
		assertEquals("860001", AGTUtils.GetDeviceId());
		ShadowBuild.setModel("Nexus 5");
		// Spaces in the model name become underscores.
		assertEquals("Nexus_5", AGTUtils.GetDeviceName());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("02:11:22:33:44:55", AGTUtils.GetMacAddress());
		shadowOf(wifi).setMacAddress(null);
		// A null MAC address is reported as an empty string.
		assertEquals("", AGTUtils.GetMacAddress());

		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		assertFalse(AGTUtils.GetWifiStatus());
		NetworkInfo wifiUp = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection so that the active network reports "WIFI".
		ReflectionHelpers.setField(wifiUp, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiUp);
		shadowOf(cm).setActiveNetworkInfo(wifiUp);
		assertTrue(AGTUtils.GetWifiStatus());
		assertEquals("WIFI", AGTUtils.GetNetworkStatus());
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the status is empty.
		assertEquals("", AGTUtils.GetNetworkStatus());

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg + ":remote", 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
		// Only a foreground process named exactly like the package counts, so the :remote one does
		// not.
		assertFalse(AGTUtils.IsAppOnForeground());
		process.processName = pkg;
		assertTrue(AGTUtils.IsAppOnForeground());
	}

	@Test
	public void statCallsReachTheConfiguredStatSdk() {
		ConfigsManager.Init(game);
		AGTStat.Init();
		AGTStat.OnPay("order1", "gold_100", "2");
		AGTStat.onEvent("level", "id", "3", "stars", "2");
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGlucnTools"))
			log.append(item.msg).append('\n');
		// Each forwarded call shows up in call order as Stat.<method>[arguments] under the tools'
		// log tag.
		assertTrue(log.toString().contains("Stat.Init[log]\nStat.OnPay[order1, gold_100, 2]\nStat.onEvent[level, id, 3, stars, 2]\n"));
	}
}
