/*
 * Stand-in for the Airpush-style ad SDK's callbacks (com.sdk.core), which no registry serves.
 */
package com.sdk.core;

public interface AdListener {
    enum AdType { smartwall }

    interface OptinListener {
        void showingDialog();

        void optinResult(boolean accepted);
    }

    void onSDKIntegrationError(String message);

    void onSmartWallAdShowing();

    void onSmartWallAdClosed();

    void onAdError(String message);

    void onAdCached(AdType adType);

    void noAdAvailableListener();
}
