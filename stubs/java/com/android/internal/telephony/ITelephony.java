/*
 * Stand-in for the device's hidden telephony interface, which the android-all jar of this build
 * holds without these calls. The device (stubs/device) implements it.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();

    void silenceRinger();

    void answerRingingCall();
}
