/*
 * Callbacks a listener receives as an audio ad moves through caching, loading, playback, clicks,
 * failure and closing.
 */
package com.telretia;

public interface AdAudioListener {

    public abstract void onAdCached();

    public abstract void onAdLoaded();

    public abstract void onAdClicked();

    public abstract void onAdProgress();

    public abstract void onAdFinished();

    public abstract void onAdFailed();

    public abstract void onAdClosed();
}
