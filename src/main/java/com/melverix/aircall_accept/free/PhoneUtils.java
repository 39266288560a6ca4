package com.melverix.aircall_accept.free;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class PhoneUtils {
	/**
	 * Reaches the hidden getITelephony of the TelephonyManager through reflection, as
	 * answer.disconnectPhoneItelephony does; failures are thrown to the caller.
	 */
	public static ITelephony getITelephony(TelephonyManager telephony) throws Exception {
		Method m = telephony.getClass().getDeclaredMethod("getITelephony");
		m.setAccessible(true);
		return (ITelephony) m.invoke(telephony);
	}
}
