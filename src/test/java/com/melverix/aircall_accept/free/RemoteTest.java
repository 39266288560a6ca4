/*
 * Runs the app's network-backed jobs against the stub server: the update check and its dialog, the
 * country lookup from a location fix, the recommended-apps list, the server notices, the
 * activation count, and starting the notice service at boot. Each test builds Main, a screen or
 * NService through Robolectric. Work that ends on another thread is polled for with await, and
 * queued work is drained with idle. The test then reads the stored config, the views, or the
 * activities and services the app started.
 */
package com.melverix.aircall_accept.free;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melverix.notifications.NService;

import device.HostRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melverix.aircall_accept.free.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that ask the app's servers (the stub server stands in for them). */
@RunWith(HostRunner.class)
public class RemoteTest {

    /**
     * Clears firsttime with commit, which writes at once, so Main already reads it as stored while
     * it is being built.
     */
    private Main start() {
        config().edit().putBoolean("firsttime", false).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void newerVersionBringsTheUpdateDialog() throws Exception {
        Main main = start();
        // The dialog only appears once the update check's reply arrives off the main thread, so
        // one idle is not enough and the test polls.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.updatecontent), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued before the started activity is read.
        idle();
        assertEquals("market://details?id=com.melverix.aircall_accept.free", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateDialogOnceTheMainScreenIsClosed() {
        // Raises the installed versionCode to 2, at which onlyAHigherServerVersionIsNew shows the
        // server's version is no longer offered, so the only way to get a dialog is the direct
        // onNewVersion call.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        Main main = start();
        main.finish();
        // The version arrives after finish, as a late reply would, and no dialog may be raised on
        // the finished screen.
        main.onNewVersion("1.1");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyAHigherServerVersionIsNew() {
        List<String> offered = new ArrayList<>();
        update check = new update(app());
        check.registerListener(offered::add);
        // Calling run directly, rather than starting the thread, checks on the test thread, so the
        // listener has fired before the assert.
        check.new updateThread().run();
        // With the default versionCode, the server's version is offered exactly once, as 1.1.
        assertEquals("[1.1]", offered.toString());

        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        update same = new update(app());
        same.registerListener(offered::add);
        same.new updateThread().run();
        // Still one entry: with versionCode 2 the second check offers nothing.
        assertEquals(1, offered.size());
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current time, so it counts as a fresh reading when it is
        // delivered.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aLocationFixStoresItsCountry() throws Exception {
        Main main = start();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(38.5, -98.0));
        // A point inside the United States stores US, but only after the geocoding reply arrives,
        // hence the poll.
        await(() -> "US".equals(config().getString("country", null)));

        // Run synchronously: Toronto's coordinates overwrite the stored country with CA.
        main.new getCountryThread(app(), 43.65, -79.38).run();
        assertEquals("CA", config().getString("country", null));
        main.new getCountryThread(app(), 0, -30).run(); // the open sea: no country
        // A lookup with no country leaves the last stored value in place; it does not clear it.
        assertEquals("CA", config().getString("country", null));
    }

    @Test
    public void recommendedAppsShowNameDetailsIconAndDownload() throws Exception {
        recommendapps screen = Robolectric.buildActivity(recommendapps.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ll_list);
        // The adapter is only set once the list has been fetched.
        await(() -> list.getAdapter() != null);
        // Two apps come from the server's list, and the progress view is hidden once they are
        // shown.
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        View row = list.getChildAt(0);
        assertEquals("Flash Light", ((TextView) row.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals("A bright torch in one tap", ((TextView) row.findViewById(R.id.tv_abc)).getText().toString());
        ImageView icon = (ImageView) row.findViewById(R.id.iv_appicon);
        // The icon is fetched separately from each row's iconurl, so it lands later than the text.
        await(() -> icon.getDrawable() != null);
        row.findViewById(R.id.bt_download).performClick();
        assertEquals("market://details?id=com.melverix.flashlight", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedFetchClosesTheAppList() throws Exception {
        String served = ListApps.listAppsURL;
        // The stub server answers this path with 404, which drives the failure branch.
        ListApps.listAppsURL = "https://apps.example/missing.php";
        try {
            recommendapps screen = Robolectric.buildActivity(recommendapps.class).setup().get();
            // On a failed fetch the screen finishes itself.
            await(screen::isFinishing);
        } finally {
            // Restored in finally, so the changed address cannot leak into later tests even when
            // await fails.
            ListApps.listAppsURL = served;
        }
    }

    private static Notification noticeShown(NotificationManager notifications) {
        Robolectric.buildService(NService.class).create();
        // Advances the main looper 3 s, so the service's delayed work fires before the
        // notification with id 100 is read; the result is null when nothing was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        return shadowOf(notifications).getNotification(100);
    }

    @Test
    public void theFirstUnreadLiveNoticeIsShownOnce() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = noticeShown(notifications);
        // The first live, unread notice is the one shown, with its url as the click target.
        assertEquals("Drive mode", notice.tickerText.toString());
        assertEquals("http://apps.example/drive.html", shadowOf(notice.contentIntent).getSavedIntent().getDataString());
        assertTrue(config().getBoolean("notice-2012-sale", false)); // expired, passed over

        notifications.cancelAll();
        // A second service start posts nothing, so a notice is shown only once.
        assertNull(noticeShown(notifications));
    }

    @Test
    public void activationIsCountedByTheServer() {
        NService service = Robolectric.buildService(NService.class).create().get();
        // The reply is trimmed before parsing. The stub keeps one running count per package, so
        // whatever earlier calls counted, the next call gives first + 1.
        int first = Integer.parseInt(service.uploadActive().trim());
        assertEquals(first + 1, Integer.parseInt(service.uploadActive().trim()));
    }

    @Test
    public void bootStartsTheNoticeService() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<ComponentName> started = new ArrayList<>();
        // Drains every started-service intent, because the boot broadcast may start others; the
        // test only requires NService among them.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) started.add(i.getComponent());
        assertTrue(started.contains(new ComponentName(app(), NService.class)));
    }
}
