/*
 * Stand-in for the AdMob SDK's interstitial custom event listener (see ../../Ad.java).
 */
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
