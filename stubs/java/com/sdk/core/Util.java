/*
 * Stand-in for the Airpush-style ad SDK's helpers (com.sdk.core), which no registry serves.
 */
package com.sdk.core;

import android.app.ActivityManager;
import android.content.Context;

public class Util {
    /** True when LService is among the running services. */
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (LService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
