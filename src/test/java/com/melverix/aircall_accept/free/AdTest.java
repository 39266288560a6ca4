/*
 * Drives the ad and push parts of the app through Robolectric and checks what they broadcast, log
 * and store. A push is simulated as a broadcast to the receiver action from Consts, and the
 * relayed broadcasts are read back from the shadow application. The smart-wall screen is checked
 * in the default locale and in zh-rCN, where it needs the online config that AdService fetches
 * first. The online-config listener's saving, forwarding and fallback values are checked, and the
 * boot receiver is checked against the shadow ActivityManager's list of running services.
 */
package com.melverix.aircall_accept.free;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.joboevan.push.tool.Consts;
import com.joboevan.push.tool.PushManager;
import com.renvotia.ad.core.AdService;
import com.renvotia.ad.core.ShowSmartWallActivity;
import com.renvotia.ad.onlineconfig.UmengOnlineUpdateListener;
import com.renvotia.ad.onlineconfig.api.OnlineConfigAPI;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;
import com.sdk.core.LService;

import device.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.melverix.aircall_accept.free.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The push relay, the ad screen, the online config and the ad SDK's boot receiver. */
@RunWith(HostRunner.class)
public class AdTest {

    /**
     * Puts the message kind under "key" beside its extras, then idles so the receiver runs before
     * the test checks anything.
     */
    private static void push(String key, Bundle extras) {
        app().sendBroadcast(new Intent(Consts.getACTION_RECEIVER_KEY(app())).putExtra("key", key).putExtras(extras));
        idle();
    }

    private static Bundle value(int value) {
        Bundle extras = new Bundle();
        extras.putInt("value", value);
        return extras;
    }

    /** What the receiver relayed, as "action: extras". */
    private static List<String> relayed() {
        // Catches both relay actions, because "RECEIVER_MESSAGE_ACTION_1" also starts with the
        // prefix. Pairs and lines are sorted so that Bundle key order and broadcast order do not
        // affect the comparison.
        List<String> relayed = new ArrayList<>();
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (sent.getAction().startsWith("RECEIVER_MESSAGE_ACTION")) {
                Bundle extras = sent.getExtras();
                List<String> pairs = new ArrayList<>();
                for (String key : extras.keySet()) pairs.add(key + "=" + extras.get(key));
                Collections.sort(pairs);
                relayed.add(sent.getAction() + ": " + pairs);
            }
        }
        Collections.sort(relayed);
        return relayed;
    }

    @Test
    public void loginBindsTheAliasAndIsRelayed() {
        // A login with value 1 sets the alias and is relayed unchanged to both relay actions.
        push("MESSAGE_KEY_LOGIN", value(1));
        assertEquals("AirCallFree", PushManager.getInstance().getAlias());
        assertEquals(Arrays.asList("RECEIVER_MESSAGE_ACTION: [key=MESSAGE_KEY_LOGIN, value=1]",
                "RECEIVER_MESSAGE_ACTION_1: [key=MESSAGE_KEY_LOGIN, value=1]"), relayed());
    }

    @Test
    public void droppedValuesAreNotRelayedAndNotificationsRelayTitleAndContent() {
        // SETALIAS with 0 and LOGIN with 2 are expected to produce no relay at all.
        push("MESSAGE_KEY_SETALIAS", value(0));
        push("MESSAGE_KEY_LOGIN", value(2));
        assertTrue(relayed().isEmpty());
        Bundle notification = new Bundle();
        notification.putString(Consts.NOTIFICATION_TITLE, "Hello");
        notification.putString(Consts.NOTIFICATION_CONTENT, "World");
        push(Consts.MESSAGE_KEY_NOTIFICATION, notification);
        assertEquals(Arrays.asList("RECEIVER_MESSAGE_ACTION: [NOTIFICATION_CONTENT=World, NOTIFICATION_TITLE=Hello]",
                "RECEIVER_MESSAGE_ACTION_1: [NOTIFICATION_CONTENT=World, NOTIFICATION_TITLE=Hello]"), relayed());
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void outsideChinaTheSmartwallShowsAndBackCloses() {
        // In the default test locale the Airpush branch is expected, as the logged page and event
        // names show.
        ShowSmartWallActivity ad = Robolectric.buildActivity(ShowSmartWallActivity.class).setup().get();
        idle();
        assertEquals(Arrays.asList("page start AirpushAD", "resume ShowSmartWallActivity", "event airpush_ad_show"),
                logged("MobclickAgent"));
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void inChinaTheBaiduAdShowsWithTheChannelsIdsFromTheOnlineConfig() throws Exception {
        // Creating the service asks for the online config, and the wait lasts until the listener
        // has saved it.
        Robolectric.buildService(AdService.class).create();
        await(() -> OnlineConfigAPI.getUmengOnlineConfig(app()) != null);
        // Switches the locale to China after the config has arrived, so the Baidu branch is taken.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Pausing as well adds the "page end" and "pause" entries to the expected log.
        Robolectric.buildActivity(ShowSmartWallActivity.class).setup().pause();
        idle();
        assertEquals(Arrays.asList("sid sid-google", "sec sec-google"), logged("BaiduMobAd"));
        assertEquals(Arrays.asList("page start BaiduAD", "resume ShowSmartWallActivity", "event baidu_ad_show",
                "page end BaiduAD", "pause ShowSmartWallActivity"), logged("MobclickAgent"));
    }

    @Test
    public void onlineConfigIsSavedForwardedAndReadWithDefaults() throws Exception {
        UmengOnlineUpdateListener listener = new UmengOnlineUpdateListener(app());
        List<UmengOnlineConfig> forwarded = new ArrayList<>();
        listener.setUpdateUmengOnlineConfigListener(forwarded::add);
        // A config without the expected key stores nothing and forwards nothing.
        listener.onDataReceived(new JSONObject());
        assertNull(OnlineConfigAPI.getUmengOnlineConfig(app()));
        assertTrue(forwarded.isEmpty());

        listener.onDataReceived(new JSONObject().put("umeng_online_config_v2",
                "{\"isAdOn\":true,\"isWhiteAppListOn\":false,\"whiteAppArrayList\":[\"com.example.chat\"]}"));
        assertEquals(Arrays.asList("com.example.chat"), forwarded.get(0).getWhiteAppArrayList());
        UmengOnlineConfig read = OnlineConfigAPI.getUmengOnlineConfig(app());
        assertTrue(read.isAdOn());
        // The saved config is read back with a white list that differs from the forwarded one,
        // holding these three entries.
        assertEquals(Arrays.asList("com.android.settings", "com.android.mms", "com.android.music"), read.getWhiteAppArrayList());

        // An unparsable value is not forwarded, and the config saved before stays readable.
        listener.onDataReceived(new JSONObject().put("umeng_online_config_v2", "not json"));
        assertEquals(1, forwarded.size());
        assertTrue(OnlineConfigAPI.getUmengOnlineConfig(app()).isAdOn());
    }

    private static boolean bootStarts(Class<?> service) {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        boolean started = false;
        // Drains the whole queue of started services, so a later call only sees starts from its
        // own boot broadcast.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            started |= i.getComponent().equals(new ComponentName(app(), service));
        }
        return started;
    }

    @Test
    public void bootStartsTheAdSdkServiceUnlessItRuns() {
        assertTrue(bootStarts(LService.class));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), LService.class);
        // Reports LService as already running, after which a boot must not start it again.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        assertFalse(bootStarts(LService.class));
    }
}
