/*
 * Tests StringUtils' packing of a parameter list into one separated string, and the choice of an
 * in-app purchase SDK from the SIM. Packing can Base64-encode each value, so that a separator
 * inside a value or non-ASCII text survives the round trip. SIM.GetSPType reads the subscriber ID,
 * which needs READ_PHONE_STATE, and SDK.DetectIapSdk maps that SIM type through
 * ConfigsManager.Base.sim_sdk_map. ConfigsManager.Init must run first so that Base exists before
 * the map is set.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;

import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void packAndUnpackWithAndWithoutBase64() {
		String[] params = { "金币 100", "a;b" };
		String packed = StringUtils.PackParamsString(params, ";", true);
		// Encoding hides the ';' inside "a;b", so the packed string still splits into exactly two
		// parts.
		assertEquals(2, packed.split(";").length);
		assertArrayEquals(params, StringUtils.UnpackParamsString(packed, ";", true));
		assertEquals("a|b", StringUtils.PackParamsString(new String[] { "a", "b" }, "|", false));
		assertEquals("", StringUtils.PackParamsString(new String[0], ";", false));
		// An empty separator gives null rather than a joined string.
		assertNull(StringUtils.PackParamsString(params, "", false));
		// A trailing separator adds no empty last value.
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.UnpackParamsString("a;b;", ";", false));
		// Empty input unpacks to one empty value, not to an empty array.
		assertArrayEquals(new String[] { "" }, StringUtils.UnpackParamsString("", ";", true));
		// A part that does not decode makes the whole result null, not just that one value.
		assertNull(StringUtils.UnpackParamsString("YQ==;Y", ";", true));
	}

	@Test
	public void simTypeDecidesTheSdkThroughTheSimSdkMap() {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ConfigsManager.Init(game);
		// The permission is granted before any subscriber ID is read, because TelephonyManager
		// guards that read with READ_PHONE_STATE.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = game.getSystemService(TelephonyManager.class);
		// A prefix of the subscriber ID picks the SIM type. Both 460001 and 460021 give cm. An ID
		// of another country, one too short to hold the prefix, or none at all gives null.
		String[][] imsiToSim = { { "460001", "cm" }, { "460021", "cm" }, { "460011", "cu" }, { "460031", "ct" },
				{ "310261", null }, { "4600", null }, { null, null } };
		for (String[] pair : imsiToSim) {
			shadowOf(tm).setSubscriberId(pair[0]);
			assertEquals(pair[0], pair[1], SIM.GetSPType(game));
		}
		// The last entry for a SIM wins; an unmapped SIM gets the default; no SIM, no map or a
		// malformed map give null.
		ConfigsManager.Base.sim_sdk_map = "cm-mm;cu-tencent;cu-cu";
		// Traced through the map: 460001 is cm, which maps to mm. 460011 is cu, where the later
		// cu-cu wins over cu-tencent. 460031 is ct, which is absent from the map.
		String[][] imsiToSdk = { { "460001", "mm" }, { "460011", "cu" }, { "460031", "ct" }, { null, null } };
		for (String[] pair : imsiToSdk) {
			shadowOf(tm).setSubscriberId(pair[0]);
			assertEquals(pair[0], pair[1], SDK.DetectIapSdk(game));
		}
		shadowOf(tm).setSubscriberId("460001");
		// Each of these maps gives null: none, an empty one, one with an empty entry between
		// separators, and one whose entry has no '-'.
		for (String map : new String[] { null, "", "cm-mm;;cu-cu", "cm" }) {
			ConfigsManager.Base.sim_sdk_map = map;
			assertNull(map, SDK.DetectIapSdk(game));
		}
	}
}
