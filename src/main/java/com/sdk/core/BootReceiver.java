/*
 * On any broadcast it receives, starts LService unless Util reports that it is already running,
 * and logs instead of throwing if that fails.
 */
package com.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!Util.isServiceRunning(context)) {
                context.startService(new Intent(context, LService.class));
            }
        } catch (Exception e) {
            Log.e("BunSDK", "Error occurred while start BootReceiver.");
        }
    }
}
