/*
 * Runs the Main screen through Robolectric and checks its first-run notice, its on/off slider, the
 * area-code database copy and its buttons. The slider is driven by synthetic touch events, and its
 * result is read from the "config" preferences and the label. Database tests delete or block the
 * target path, then wait until the copy thread sets "dbfilled". A copy that fails leaves the flag
 * unset, so the next start tries again.
 */
package com.melverix.aircall_accept.free;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import device.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static com.melverix.aircall_accept.free.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MainTest {

    private Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void launcherShowsMainScreenAndFirstRunNotice() {
        Main main = start();
        assertEquals("AirCall Free", text(main, R.id.tv_title));
        assertEquals(app().getString(R.string.explan), text(main, R.id.tv_explan));
        assertEquals("ON", text(main, R.id.iv_slide));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_setting).getVisibility());

        // On a first run Main opens the notice screen, and its OK button stores firsttime false
        // and closes it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(notice.class.getName(), opened.getComponent().getClassName());
        notice notice = Robolectric.buildActivity(notice.class, opened).setup().get();
        notice.findViewById(R.id.bt_ok).performClick();
        assertFalse(config().getBoolean("firsttime", true));
        assertTrue(notice.isFinishing());

        // Once firsttime is stored, a new start opens nothing.
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    private static void drag(View knob, int steps) {
        // Starts at x = 200 and moves 10 px per step, left for negative steps. The knob is
        // released where the last move ended, so -3 ends 30 px left and -20 ends 200 px left.
        float x = 200;
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 0; i < Math.abs(steps); i++) {
            x += Integer.signum(steps) * 10;
            knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void sliderStoresOnOffAndItsDeadZoneKeepsTheStoredState() {
        Main main = start();
        View knob = main.findViewById(R.id.iv_tslide);
        View settings = main.findViewById(R.id.bt_setting);

        // A 30 px drag stays inside the dead zone, so the preferences still hold no "on" key.
        drag(knob, -3); // released between the thresholds: a fresh install stays ON, nothing stored
        assertFalse(config().contains("on"));
        assertEquals("ON", text(main, R.id.iv_slide));

        drag(knob, -20);
        assertFalse(config().getBoolean("on", true));
        assertEquals("OFF", text(main, R.id.iv_slide));
        assertEquals(View.GONE, settings.getVisibility());

        // Dragging back 30 px also stays inside the dead zone, so OFF is kept.
        drag(knob, 3);
        assertFalse(config().getBoolean("on", true));
        assertEquals("OFF", text(main, R.id.iv_slide));

        drag(knob, 20);
        assertTrue(config().getBoolean("on", false));
        assertEquals("ON", text(main, R.id.iv_slide));
        assertEquals(View.VISIBLE, settings.getVisibility());
        // A fresh start reads the stored false and shows OFF.
        assertEquals("OFF", text(startAfter(false), R.id.iv_slide));
    }

    private Main startAfter(boolean on) {
        config().edit().putBoolean("on", on).commit();
        return start();
    }

    @Test
    public void firstStartCopiesTheAreaCodeDatabaseAndKeepsAnExistingOne() throws Exception {
        File db = new File(Main.DATABASE_PATH, Main.DATABASE_FILENAME_USA);
        db.delete();
        start();
        await(() -> config().getBoolean("dbfilled", false));
        // The expected size is what one read into a 20000-byte buffer returns, and the copied file
        // must match it.
        byte[] raw = new byte[20000];
        int size = app().getResources().openRawResource(R.raw.usa).read(raw);
        assertEquals(size, db.length());

        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write("kept".getBytes());
        }
        // Clearing the flag makes the next start run the copy thread again over the existing file,
        // which must stay as written.
        config().edit().putBoolean("dbfilled", false).commit();
        start();
        await(() -> config().getBoolean("dbfilled", false));
        assertEquals("kept", new String(Files.readAllBytes(db.toPath())));
        db.delete();
    }

    @Test
    public void aFailedCopyIsTriedAgainAtTheNextStart() throws Exception {
        File dir = new File(Main.DATABASE_PATH);
        new File(dir, Main.DATABASE_FILENAME_USA).delete();
        dir.delete();
        assertTrue(dir.createNewFile()); // a file where the folder should be: the copy can't write
        try {
            // Runs the copy on the test thread so that its failure is finished before the flag is
            // checked.
            start().new fillDBThread().run();
            idle();
            assertFalse(config().getBoolean("dbfilled", false));
        } finally {
            // Removes the blocking file even if an assertion fails, so the next start can create
            // the folder.
            dir.delete();
        }
        start();
        await(() -> config().getBoolean("dbfilled", false));
        assertTrue(new File(dir, Main.DATABASE_FILENAME_USA).delete());
    }

    @Test
    public void settingsButtonOpensSettingsAndMoreAsksForAnAd() {
        // Skips the first-run notice so that the next started activity is the one the settings
        // button opened.
        config().edit().putBoolean("firsttime", false).commit();
        Main main = start();
        main.findViewById(R.id.bt_setting).performClick();
        assertEquals(setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bt_more).performClick();
        // The More button's request shows up as the first AdController log line.
        assertEquals("loadAd YOUR_AD_APP_ID", ShadowLog.getLogsForTag("AdController").get(0).msg);
    }
}
