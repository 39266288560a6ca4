/*
 * Plays calls through the fake Phone and checks what the app's receiver and screens do. Each test
 * rings through the PHONE_STATE broadcast, may wave over the proximity sensor, and then reads the
 * call state, audio, SMS, notification, overlay and started activities back from Robolectric
 * shadows. The receiver's static fields are reset before each test, because they would otherwise
 * carry one test's call into the next. Later tests follow a call to the usefultools screen it
 * opens after hanging up, and to the contact picker.
 */
package com.melverix.aircall_accept.free;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import device.HostRunner;
import device.Phone;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static com.melverix.aircall_accept.free.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A call, from the PHONE_STATE broadcast the phone sends when it rings. */
@RunWith(HostRunner.class)
public class CallTest {
    /**
     * The fake phone lets the test ring, answer, hang up, set proximity readings and cut the
     * telephony service.
     */
    private final Phone phone = Phone.get();
    private final TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
    private final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

    /**
     * A reset to false with lastvalue -1 puts the receiver back in the state it has before any
     * call.
     */
    @Before
    public void freshReceiver() {
        // the receiver keeps its state in static fields, which outlive one test's application
        ReflectionHelpers.setStaticField(answer.class, "isListener", false);
        ReflectionHelpers.setStaticField(answer.class, "isWork", false);
        ReflectionHelpers.setStaticField(answer.class, "lastvalue", -1);
    }

    private void ring(String number) {
        // Idling lets the receiver handle the ringing broadcast before the test acts.
        phone.ring(number);
        idle();
    }

    /** A hand passes over the sensor: far, then near once the 130 ms guard is past. */
    private void wave() throws InterruptedException {
        phone.proximity(5);
        // 150 ms is 20 ms past the guard, so the near reading that follows counts as a gesture.
        Thread.sleep(150);
        phone.proximity(0);
        idle();
    }

    @Test
    public void waveAnswersARingingCall() throws Exception {
        ring("2125550100");
        wave();
        // An answered call moves the state from RINGING to OFFHOOK.
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, telephony.getCallState());
        assertTrue(phone.ringerSilenced);
    }

    @Test
    public void nothingIsDoneWhileSwitchedOff() throws Exception {
        // With "on" stored as false the call keeps ringing despite the wave.
        config().edit().putBoolean("on", false).commit();
        ring("2125550100");
        wave();
        assertEquals(TelephonyManager.CALL_STATE_RINGING, telephony.getCallState());
    }

    @Test
    public void aDropWithin130msOfTheFirstReadingIsIgnored() throws Exception {
        ring("2125550100");
        // Far and then near at once falls inside the guard, so the call keeps ringing until a real
        // wave follows.
        phone.proximity(5);
        phone.proximity(0);
        idle();
        assertEquals(TelephonyManager.CALL_STATE_RINGING, telephony.getCallState());
        wave();
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, telephony.getCallState());
    }

    @Test
    public void withoutTheTelephonyServiceTheHeadsetHookIsPressed() throws Exception {
        // Cuts the telephony service, so the app has to answer by sending a headset-hook key press
        // instead.
        phone.down = true;
        ring("2125550100");
        wave();
        // The press must arrive in order, ACTION_DOWN then ACTION_UP, and the index counts the
        // presses checked.
        int[] actions = {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP};
        int pressed = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
                assertEquals(actions[pressed++], key.getAction());
            }
        }
        assertEquals(2, pressed);
    }

    @Test
    public void waveRejectsAndTextsTheStoredMessageInParts() throws Exception {
        // 170 'x' plus 14 characters gives 184 characters. Split at the 153-character part size of
        // a multipart GSM text, that makes two parts, and the second holds the last 31 characters.
        String message = new String(new char[170]).replace('\0', 'x') + "call you later";
        config().edit().putBoolean("answer", false).putBoolean("sms", true).putString("message", message).commit();
        ring("2125550100");
        wave();
        assertEquals(TelephonyManager.CALL_STATE_IDLE, telephony.getCallState());
        // One "send sms to" log entry is written per part sent.
        assertEquals(2, ShadowLog.getLogsForTag("send sms to").size());
        assertEquals("2125550100", lastSms().getDestinationAddress());
        assertEquals(message.substring(153), lastSms().getText());
    }

    @Test
    public void waveRejectsAHiddenNumberWithoutTexting() throws Exception {
        config().edit().putBoolean("answer", false).putBoolean("sms", true).commit();
        // A null number stands for a hidden caller: the call is rejected but there is nowhere to
        // send the text.
        ring(null);
        wave();
        assertEquals(TelephonyManager.CALL_STATE_IDLE, telephony.getCallState());
        assertTrue(ShadowLog.getLogsForTag("send sms to").isEmpty());
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void oneGestureActsOnce() throws Exception {
        phone.down = true; // the call can't be ended, so it keeps ringing
        config().edit().putBoolean("answer", false).putBoolean("sms", true).commit();
        ring("2125550100");
        wave();
        // The second wave must not send again, and with no stored message the default text is
        // sent.
        wave();
        assertEquals(1, ShadowLog.getLogsForTag("send sms to").size());
        assertEquals("I am busy now.", lastSms().getText());
    }

    @Test
    public void speakerFollowsTheHandInACallAnsweredByGesture() throws Exception {
        config().edit().putBoolean("speaker", true).commit();
        ring("2125550100");
        wave();
        // Right after the gesture the hand is near, so the speaker stays off.
        assertFalse(audio.isSpeakerphoneOn());
        phone.proximity(5);
        // Moving the hand away (5) turns the speaker on, and bringing it back near (0) after the
        // guard turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        Thread.sleep(150);
        phone.proximity(0);
        assertFalse(audio.isSpeakerphoneOn());
        phone.proximity(5);
        // The hand is away when the call ends, yet the speaker must be off once the call is over.
        phone.hangUp();
        idle();
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void speakerStaysOffInACallAnsweredByHand() {
        config().edit().putBoolean("speaker", true).commit();
        ring("2125550100");
        // A call answered without a gesture leaves the speaker alone whatever the sensor reads.
        phone.answerRingingCall();
        phone.proximity(0);
        phone.proximity(5);
        assertFalse(audio.isSpeakerphoneOn());
    }

    /** The city that the overlay on the screen shows, or null. */
    private static String overlay() {
        // Looks through every view added to the window manager and returns the text of the one
        // with the address id.
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.tv_address) return ((TextView) view).getText().toString();
        }
        return null;
    }

    @Test
    public void callerCityShowsWhileRinging() throws Exception {
        // Starting Main copies the area-code database, and the wait lasts until it flags
        // "dbfilled".
        Robolectric.buildActivity(Main.class).setup();
        await(() -> config().getBoolean("dbfilled", false));
        config().edit().putString("country", "CA").commit();
        // With country "CA" this number's prefix must resolve to the asserted city while it rings,
        // and the overlay goes away once the call is answered.
        ring("4165550100");
        assertEquals("Toronto, ON", overlay());
        phone.answerRingingCall();
        idle();
        assertNull(overlay());
        phone.hangUp();
        idle();
        // A number whose prefix gives no city shows no overlay.
        ring("9995550100");
        assertNull(overlay());
    }

    /** The phone's contacts, as the contacts provider answers the app's query: name, number, id. */
    private static void contacts(String[]... rows) {
        shadowOf(app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            // Starts before the first row, so the first moveToNext lands on row 0 and returns
            // false once every row is read.
            int at = -1;

            @Override
            public boolean moveToNext() {
                return ++at < rows.length;
            }

            @Override
            public String getString(int column) {
                return rows[at][column];
            }

            @Override
            public long getLong(int column) {
                // The id column is kept as a string and parsed when the app asks for a long.
                return Long.parseLong(rows[at][column]);
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Ringing and hanging up, with or without answering, makes the app start usefultools. The test
     * checks that intent and builds the screen from it, so the screen sees the same extras.
     */
    private usefultools afterCall(String number, boolean answered) {
        ring(number);
        if (answered) phone.answerRingingCall();
        phone.hangUp();
        idle();
        Intent tools = shadowOf(app()).getNextStartedActivity();
        assertEquals(usefultools.class.getName(), tools.getComponent().getClassName());
        return Robolectric.buildActivity(usefultools.class, tools).setup().get();
    }

    private static Notification missedCall() {
        // The missed-call notification is looked up under the drawable id used as its notification
        // id, and null means none was posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.notification);
    }

    @Test
    public void missedCallOpensToolsThenClosesAndPostsTheNotification() {
        // Bob's number differs from the caller's, so the caller is unknown and the add-contact row
        // is shown.
        contacts(new String[] {"Bob", "312 555 0101", "2"});
        usefultools tools = afterCall("2125550100", false);
        assertEquals("Call 2125550100", text(tools, R.id.tv_callback));
        assertEquals(View.VISIBLE, tools.findViewById(R.id.ll_addcontact).getVisibility());
        // Ten seconds of looper time runs the screen's countdown to its end, which closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(tools.isFinishing());

        Notification missed = missedCall();
        assertEquals("Missed call 2125550100", missed.tickerText.toString());
        View shown = missed.contentView.apply(app(), null);
        assertEquals("2125550100", ((TextView) shown.findViewById(R.id.tv_call_number)).getText().toString());
        shown.findViewById(R.id.bt_noti_call_back).performClick();
        assertEquals("tel:2125550100", shadowOf(app()).getNextStartedActivity().getDataString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, missed.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, missed.defaults);
        assertEquals(usefultools.class.getName(), shadowOf(missed.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewerMissedCallsNotificationActsOnItsOwnCaller() {
        afterCall("2125550100", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        afterCall("3125550101", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second missed call's notification is the one shown, and its add-contact button must
        // carry the newer number.
        View shown = missedCall().contentView.apply(app(), null);
        shown.findViewById(R.id.bt_noti_add_contact).performClick();
        assertEquals("3125550101", shadowOf(app()).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void toolsOpenForAnUnknownCallerBesideSavedContacts() {
        contacts(new String[] {"Alice", "2125550100", "1"});
        // With no call number stored the screen still opens and offers to add a contact.
        Global.getInstance().setCallNumber(null);
        usefultools tools = Robolectric.buildActivity(usefultools.class).setup().get();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.ll_addcontact).getVisibility());
    }

    @Test
    public void answeredCallOfAContactClosesWithoutNotification() {
        // The saved number contains spaces, yet it must match the caller, so the screen shows the
        // contact's name and hides add-contact.
        contacts(new String[] {"Alice", "212 555 0100", "1"});
        usefultools tools = afterCall("2125550100", true);
        assertEquals("Call Alice", text(tools, R.id.tv_callback));
        assertEquals(View.GONE, tools.findViewById(R.id.ll_addcontact).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(tools.isFinishing());
        assertNull(missedCall());
    }

    private static Intent tap(usefultools tools, int id) {
        // Clicks the view and returns the activity the click started, or null if none was started.
        tools.findViewById(id).performClick();
        return shadowOf(tools).getNextStartedActivity();
    }

    @Test
    public void toolsActionsOpenOrSendAndATapStopsTheCountdown() {
        usefultools tools = afterCall("2125550100", false);
        assertEquals("smsto:2125550100", tap(tools, R.id.ll_sendsms).getDataString());
        assertEquals("2125550100", tap(tools, R.id.ll_addcontact).getStringExtra("phone"));
        assertEquals("2125550100", tap(tools, R.id.ll_sendothers).getStringExtra("caller"));
        assertEquals(recommendapps.class.getName(), tap(tools, R.id.ll_more).getComponent().getClassName());
        // The extra-number line stays hidden for this caller.
        assertEquals(View.GONE, tools.findViewById(R.id.tv_morenumber).getVisibility());
        tap(tools, R.id.ll_share);
        assertEquals("2125550100", lastSms().getDestinationAddress());
        // The taps above stop the countdown, so ten seconds later the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(tools.isFinishing());
    }

    @Test
    public void anotherContactIsSentToTheCaller() {
        // Alice is the caller, and the list still shows both contacts, so item 1 is Bob.
        contacts(new String[] {"Alice", "2125550100", "1"}, new String[] {"Bob", "3125550101", "2"});
        Global.getInstance().setCallNumber("2125550100");
        selectContact select = Robolectric.buildActivity(selectContact.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.ll_list);
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        Intent sms = shadowOf(select).getNextStartedActivity();
        assertEquals("smsto:2125550100", sms.getDataString());
        // The body is the picked contact's name and number, separated by three spaces.
        assertEquals("Bob   3125550101", sms.getStringExtra("sms_body"));
        assertTrue(select.isFinishing());
    }
}
