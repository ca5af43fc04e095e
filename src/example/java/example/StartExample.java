/*
 * Drives the plugins end to end under Robolectric as a host game would: it starts the launcher,
 * builds the game activity from the intent the launcher started, then calls each plugin's static
 * API in turn. Replies collect in UnityPlayer.messages, and printed marks how many of them have
 * already been written out, so each print shows only what arrived since the last one. Between
 * steps the main looper is idled or polled, since dialogs, ad timers and store answers run on it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyFullscreen;
import com.jirbo.adcolony.AdColonyVideo;
import com.jirbo.adcolony.AdManager;
import com.nordanix.plugins.aads.VideoAds;
import com.nordanix.plugins.aads.VideoAdsActivity;
import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.glucn.AGlucnTools.AGTIap;
import com.nordanix.plugins.glucn.AGlucnTools.AGTRedeem;
import com.nordanix.plugins.glucn.AGlucnTools.AGTStat;
import com.nordanix.plugins.glucn.AGlucnTools.AGTUI;
import com.nordanix.plugins.glucn.AGlucnTools.AGTUtils;
import com.nordanix.plugins.glucn.AGlucnTools.Configs.ConfigsManager;
import com.nordanix.plugins.glucn.AGlucnUnityLauncher.GlucnActivity;
import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import redeemserver.RedeemServer;

/**
 * The start example (not a test): plays the Unity game's part under Robolectric. Android starts
 * the launcher, the launcher hands over to the entry activity, then the game makes each plugin's
 * static calls; every message that comes back through UnitySendMessage is printed.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    /**
     * Index of the first message in UnityPlayer.messages not yet printed; print advances it and
     * waitForMessages counts new messages from it.
     */
    private int printed;

    @Test
    public void run() throws Exception
    {
        // Android starts the launcher; it loads the configs and starts the entry activity.
        Activity launcher = Robolectric.buildActivity(GlucnActivity.class).setup().get();
        // Polls up to 500 times, 10 ms apart, for about five seconds; if the launcher starts
        // nothing, entry stays null and the next statement throws NullPointerException.
        Intent entry = null;
        for (int i = 0; i < 500 && entry == null; i++)
        {
            Thread.sleep(10);
            entry = shadowOf(launcher).getNextStartedActivity();
        }
        System.out.println("launcher started " + entry.getComponent().getClassName()
                + ", launcher finishing: " + launcher.isFinishing());
        // The game activity gets the launcher's intent as its own, extras included.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, entry).setup().get();
        // The permission and subscriber id are set before any plugin call, so code that reads
        // phone state finds both.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460031234567890");

        part("Glucn tools");
        AGTStat.Init();
        AGTStat.StartSession();
        AGTIap.Init();
        System.out.println("SIM " + AGTUtils.GetSimCardType() + ", IAP SDKs " + AGTIap.GetRuntimeIapSdk()
                + ", gold_100 costs " + AGTIap.GetProductPrice("gold_100")
                + ", available " + AGTIap.IapItemAvailable("gold_100"));
        AGTIap.BuyProduct("gold_100");
        idle();
        print();
        AGTUI.ShowDialog("UI", "OnDialog", "Title", "Message", "OK", "Cancel", "");
        // Idling first runs any work the call left on the main looper before the latest dialog is
        // looked up and its button clicked.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        print();
        AGTIap.SdkExitGame("UI", "OnExit");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        print();
        // The server listens on the configured redeem channel from before AGTRedeem.Init until
        // both redeem messages are in; ConfigsManager.Redeem must already be set by
        // ConfigsManager.Init, or this throws NullPointerException.
        RedeemServer server = new RedeemServer(ConfigsManager.Redeem.channel, new File("stubs/redeemserver/codes.txt"));
        AGTRedeem.Init();
        AGTRedeem.Open();
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText("WELCOME100");
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for two messages beyond printed: with printed at 5 it polls until
        // UnityPlayer.messages holds 7, or five seconds pass.
        waitForMessages(2);
        server.stop();
        print();

        part("VideoAds");
        VideoAds.init("Ads", "OnAds");
        VideoAds.initAdColony("app1", "1.0", new String[] { "zone1" });
        AdManager.VideoZoneInfo zone = AdColony.adManager().findVideoZoneInfo("zone1");
        // The zone's reward and play cap are set on the ad manager's record after initAdColony, so
        // they hold for the launches that follow.
        zone.reward_name = "coins";
        zone.reward_amount = 10;
        zone.play_cap = 1;
        VideoAds.initFlurry("space1", 5);
        VideoAds.launch();
        // Each launch has the game start an activity that must be built by hand here: first
        // VideoAdsActivity, then the AdColonyFullscreen that it starts.
        Robolectric.buildActivity(VideoAdsActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Robolectric.buildActivity(AdColonyFullscreen.class, shadowOf(game).getNextStartedActivity()).setup();
        // Advancing the main looper by the video's length lets the scheduled video run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdColonyVideo.video_ms));
        VideoAds.launch();
        // The second launch builds only VideoAdsActivity and idles through the Flurry ad's length,
        // the path VideoAdsActivity takes when no zone has a ready rewarded video.
        Robolectric.buildActivity(VideoAdsActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.flurry.android.FlurryAds.ad_ms));
        VideoAds.destroy();
        print();

        part("AInAppPurchase");
        // Both products are in IapPlugin's static table before init, so every store call in this
        // part follows them.
        IapPlugin.products.put("0910000001", new String[] { "Gold", "1000", "consumable" });
        IapPlugin.products.put("0910000002", new String[] { "Sword", "3000", "non-consumable" });
        AInAppPurchase.init("Shop", "OnIap", "appkey", null);
        waitForMessages(3);
        print();
        // "shield" has no product in the table; its type is printed beside the known "gold".
        AInAppPurchase.queryStoreItems(new String[] { "gold", "sword", "shield" });
        waitForMessages(1);
        print();
        System.out.println("gold: " + AInAppPurchase.getTitle("gold") + ", " + AInAppPurchase.getPrice("gold")
                + ", " + AInAppPurchase.getType("gold") + "; shield: " + AInAppPurchase.getType("shield"));
        // The type string must be an IAPType name exactly, since requestPurchase passes it to
        // IAPType.valueOf.
        AInAppPurchase.requestPurchase("gold", "INAPPPURCHASE", null);
        waitForMessages(1);
        print();
        AInAppPurchase.requestPurchase("sword", "SUBSCRIPTION", null);
        // destroy follows the subscription request without waiting, so the last print shows only
        // what arrived by then.
        AInAppPurchase.destroy();
        print();
    }

    private static void part(String name)
    {
        System.out.println("== " + name);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until Unity has got count more messages, or five seconds pass. */
    private void waitForMessages(int count) throws InterruptedException
    {
        // The bound is printed plus count, so messages that have arrived but are not yet printed
        // already count toward count.
        for (int i = 0; i < 500 && UnityPlayer.messages.size() < printed + count; i++)
        {
            Thread.sleep(10);
            idle();
        }
    }

    private void print()
    {
        // Prints each message from printed to the end as gameObject, method and message, leaving
        // printed at the list size.
        for (; printed < UnityPlayer.messages.size(); printed++)
        {
            String[] m = UnityPlayer.messages.get(printed);
            System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
    }
}
