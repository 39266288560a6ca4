/*
 * Stand-in for the Airpush-style ad SDK's entry point (com.sdk.core), which no registry serves and
 * which is not rebuilt: a smartwall call caches a placeholder ad, and showing a cached ad reports
 * it showing; with nothing cached, showing throws.
 */
package com.sdk.core;

import android.app.Activity;

public class MA {
    private static AdListener.OptinListener optinListener;
    private final AdListener listener;
    private AdListener.AdType cached;

    public MA(Activity activity, AdListener listener, boolean caching) {
        this.listener = listener;
    }

    public static void setOptinListener(AdListener.OptinListener l) {
        optinListener = l;
    }

    public void callSmartWallAd() {
        cached = AdListener.AdType.smartwall;
        listener.onAdCached(cached);
    }

    public void showCachedAd(Activity activity, AdListener.AdType type) throws Exception {
        if (cached != type) {
            throw new Exception("no cached " + type + " ad");
        }
        cached = null;
        listener.onSmartWallAdShowing();
    }
}
