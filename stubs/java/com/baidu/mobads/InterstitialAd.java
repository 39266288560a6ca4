/*
 * Stand-in for the Baidu ads SDK's interstitial (com.baidu.mobads), which no registry serves and
 * which is not rebuilt: loading makes a placeholder ad ready at once, showing presents it. The app
 * id and secret are logged under the tag BaiduMobAd.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public static void setAppSid(Context context, String sid) {
        Log.i("BaiduMobAd", "sid " + sid);
    }

    public static void setAppSec(Context context, String sec) {
        Log.i("BaiduMobAd", "sec " + sec);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdReady();
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        listener.onAdPresent();
    }
}
