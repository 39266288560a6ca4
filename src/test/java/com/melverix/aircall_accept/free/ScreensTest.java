/*
 * Drives the settings screen, the home-screen widget and the upsell dialog, and checks both what
 * each one draws and what it writes to config. The settings screen stores answer mode with the
 * speaker option, or reject mode with the SMS option and message. Reopening the screen reads those
 * values back. The widget is redrawn from config, and its on/off, drive and config broadcasts
 * change that state or open settings. The upsell dialog finishes its activity from either button,
 * and only the buy button opens a store page.
 */
package com.melverix.aircall_accept.free;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import device.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melverix.aircall_accept.free.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, the widget and the upsell dialog. */
@RunWith(HostRunner.class)
public class ScreensTest {

    private setting openSettings() {
        // Each call builds a fresh activity, so it shows whatever config holds at that moment.
        return Robolectric.buildActivity(setting.class).setup().get();
    }

    @Test
    public void settingsSaveRejectWithSmsAndReopenShowsIt() {
        setting s = openSettings();
        // Default state: answer mode, speaker off, SMS field hidden.
        assertEquals("When answering a call", text(s, R.id.tv_whenanswercall));
        assertEquals("Speaker off", text(s, R.id.tv_speaker));
        assertEquals(View.GONE, s.findViewById(R.id.et_sms).getVisibility());

        s.findViewById(R.id.iv_rejectcall).performClick();
        EditText sms = (EditText) s.findViewById(R.id.et_sms);
        assertEquals(View.VISIBLE, sms.getVisibility());
        // Switching to reject mode reveals the SMS field, prefilled with the default message.
        assertEquals("I am busy now.", sms.getText().toString());
        // iv_multi toggles the current mode's option: in reject mode it turns SMS on, and in
        // answer mode it turns the speaker on.
        s.findViewById(R.id.iv_multi).performClick();
        sms.setText("Driving, call you later");
        s.findViewById(R.id.bt_ok).performClick();
        assertTrue(s.isFinishing());
        assertFalse(config().getBoolean("answer", true));
        assertTrue(config().getBoolean("sms", false));
        assertEquals("Driving, call you later", config().getString("message", null));
        // Saving writes only the chosen mode's keys; speaker is never written in reject mode.
        assertFalse(config().contains("speaker"));

        setting again = openSettings();
        assertEquals("When rejecting a call", text(again, R.id.tv_whenanswercall));
        assertEquals("Driving, call you later", text(again, R.id.et_sms));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is consumed by the settings screen, which stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsSaveAnswerWithSpeakerOnly() {
        // Stored reject mode, so the screen opens in reject mode and the tap below switches it to
        // answer.
        config().edit().putBoolean("answer", false).commit();
        setting s = openSettings();
        s.findViewById(R.id.iv_answercall).performClick();
        s.findViewById(R.id.iv_multi).performClick();
        assertEquals("Speaker on", text(s, R.id.tv_speaker));
        s.findViewById(R.id.bt_ok).performClick();
        assertTrue(config().getBoolean("answer", false));
        assertTrue(config().getBoolean("speaker", false));
        // Answer mode writes speaker but leaves sms unset.
        assertFalse(config().contains("sms"));
        assertEquals("Speaker on", text(openSettings(), R.id.tv_speaker));
    }

    /** A new widget, drawn by the provider's update from the stored state: on/off, drive, settings. */
    private static void assertWidget(int onoff, int drive, int settings) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // A newly created widget is drawn by the provider from the current config, so each call
        // sees the latest state.
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(ControlWidget.class, R.layout.wlayout));
        int[] ids = {R.id.bt_onoff, R.id.bt_drive, R.id.bt_config};
        int[] icons = {onoff, drive, settings};
        for (int i = 0; i < 3; i++) {
            // Compares the resource id each button's drawable was made from, in the order on/off,
            // drive, settings.
            assertEquals(icons[i], shadowOf(((ImageView) widget.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
        }
    }

    private static void tap(String action) {
        app().sendBroadcast(new Intent(action));
        // Idles so the receiver has handled the broadcast before the caller reads config.
        idle();
    }

    @Test
    public void widgetDrawsStateAndItsActionsChangeIt() {
        // Initially: on, drive not set, settings icon in its active form.
        assertWidget(R.drawable.widget_start, R.drawable.widget_car, R.drawable.widget_setting_on);
        tap("com.melverix.widget.drive");
        // Drive turns on both answer and speaker.
        assertTrue(config().getBoolean("answer", false) && config().getBoolean("speaker", false));

        tap("com.melverix.widget.onoff");
        assertFalse(config().getBoolean("on", true));
        // While off, drive shows the plain car and settings the plain icon.
        assertWidget(R.drawable.widget_stop, R.drawable.widget_car, R.drawable.widget_setting);
        config().edit().putBoolean("speaker", false).commit();
        tap("com.melverix.widget.drive");
        tap("com.melverix.widget.config");
        // While off, drive changes nothing (speaker stays false) and config opens no activity.
        assertFalse(config().getBoolean("speaker", true));
        assertNull(shadowOf(app()).getNextStartedActivity());

        tap("com.melverix.widget.onoff");
        assertTrue(config().getBoolean("on", false));
        tap("com.melverix.widget.drive");
        // Once on, drive shows car_on, while the settings icon stays plain.
        assertWidget(R.drawable.widget_start, R.drawable.widget_car_on, R.drawable.widget_setting);
        tap("com.melverix.widget.config");
        // Config now opens the settings screen.
        assertEquals(setting.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private BuyDialog upsell(int button) {
        BuyDialog buy = Robolectric.buildActivity(BuyDialog.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please support us", shadowOf(dialog).getTitle());
        // The dialog cannot be dismissed by cancel, so only a button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        idle();
        // Either button finishes the activity.
        assertTrue(buy.isFinishing());
        return buy;
    }

    @Test
    public void upsellLaterClosesAndBuyOpensThePaidApp() {
        assertNull(shadowOf(upsell(DialogInterface.BUTTON_NEGATIVE)).getNextStartedActivity());
        Intent market = shadowOf(upsell(DialogInterface.BUTTON_POSITIVE)).getNextStartedActivity();
        // Buy opens the store page of the package without .free.
        assertEquals("market://details?id=com.melverix.aircall_accept", market.getDataString());
    }
}
