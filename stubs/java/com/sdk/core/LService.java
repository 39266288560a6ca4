/*
 * Stand-in for the Airpush-style ad SDK's background service (com.sdk.core), which no registry
 * serves and which is not rebuilt: it runs and does nothing.
 */
package com.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
