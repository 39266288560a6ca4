/*
 * Starts NService each time this receiver gets a broadcast, whatever the incoming intent holds.
 */
package com.melverix.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
	private PendingIntent mAlarmSender;
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent myIntent = new Intent("com.melverix.notifications.service");
		// setClass makes the intent explicit, so it reaches NService whether or not the action
		// string matches any filter.
		myIntent.setClass(context, NService.class);
		Log.i("NService","start NService,,,,,,,,,,,,,,,,,,,,,,,");
		context.startService(myIntent);
	}
}
