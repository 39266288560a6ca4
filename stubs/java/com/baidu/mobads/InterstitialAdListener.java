/*
 * Stand-in for the Baidu ads SDK's interstitial callback (com.baidu.mobads), which no registry
 * serves.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick(InterstitialAd ad);
}
