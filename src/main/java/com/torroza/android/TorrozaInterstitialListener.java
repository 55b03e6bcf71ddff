package com.torroza.android;

/**
 * Events of a TorrozaInterstitial: its fetch ends received or failed, then it is displayed and
 * dismissed.
 */
public interface TorrozaInterstitialListener {
    /**
     * Each method is given its interstitial, so one listener can serve several.
     */
    void onInterstitialFailedToReceive(TorrozaInterstitial interstitial);

    void onInterstitialReceived(TorrozaInterstitial interstitial);

    void onInterstitialDisplay(TorrozaInterstitial interstitial);

    void onInterstitialDismiss(TorrozaInterstitial interstitial);
}
