/*
 * Stand-in for the ad SDK's controller (com.telretia), which no registry serves and which is not
 * rebuilt: requests are logged under the tag AdController.
 */
package com.telretia;

import android.app.Activity;
import android.util.Log;

public class AdController {
    private final String appId;

    public AdController(Activity activity, String appId) {
        this.appId = appId;
    }

    public void loadAd() {
        Log.i("AdController", "loadAd " + appId);
    }

    public void destroyAd() {
        Log.i("AdController", "destroyAd " + appId);
    }
}
