/*
 * Stand-in for the phone itself, which is not rebuilt: the hidden telephony service that
 * TelephonyManager.getITelephony hands out (answering takes the ringing call off-hook, ending it
 * makes the phone idle, silencing the ringer is recorded), the PHONE_STATE broadcasts the device
 * sends, and its proximity sensor. Installed as a shadow by robolectric.properties. A test may set
 * down, and the telephony service is then out of reach. Its SMS divides a message as GSM does.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class Phone extends ShadowTelephonyManager implements ITelephony {
    private String number;
    public boolean ringerSilenced;
    public boolean down;

    @Implementation
    protected static ITelephony getITelephony() {
        Phone phone = get();
        return phone.down ? null : phone;
    }

    /** This test's phone, with its proximity sensor. */
    public static Phone get() {
        if (sensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
            ShadowSensorManager sensors = Shadow.extract(sensorManager());
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        }
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** A call from this number rings. */
    public void ring(String number) {
        this.number = number;
        ringerSilenced = false;
        state(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
    }

    /** The caller gives up, or the call ends. */
    public void hangUp() {
        state(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
    }

    @Override
    public boolean endCall() {
        hangUp();
        return true;
    }

    @Override
    public void silenceRinger() {
        ringerSilenced = true;
    }

    @Override
    public void answerRingingCall() {
        if (getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            state(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        }
    }

    /** The proximity sensor reads this distance in cm. */
    public void proximity(float cm) {
        SensorManager manager = sensorManager();
        ShadowSensorManager sensors = Shadow.extract(manager);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_PROXIMITY))
                .setValues(new float[] {cm}).build());
    }

    private void state(int state, String extra) {
        setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extra);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    @Implements(SmsManager.class)
    public static class Sms extends ShadowSmsManager {
        /** The parts that fit one SMS each: 160 characters, or 153 beside a concatenation header. */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            int size = text.length() <= 160 ? 160 : 153;
            for (int i = 0; i < text.length(); i += size) {
                parts.add(text.substring(i, Math.min(text.length(), i + size)));
            }
            return parts;
        }
    }
}
