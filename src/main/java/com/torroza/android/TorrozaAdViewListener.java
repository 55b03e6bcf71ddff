package com.torroza.android;

/**
 * Events of a TorrozaAdView, each given the view it happened on.
 */
public interface TorrozaAdViewListener {
    void onReceiveAd(TorrozaAdView adView);

    void onFailedToReceiveAd(TorrozaAdView adView);

    void onHide(TorrozaAdView adView);

    void onDismissScreen(TorrozaAdView adView);

    void onPresentScreen(TorrozaAdView adView);

    /**
     * Also given the view's new width and height.
     */
    void onResize(TorrozaAdView adView, int width, int height);
}
