/*
 * Stand-in for the MoPub ad SDK's interstitial custom event listener (see CustomEventBanner.java):
 * the members the custom events call.
 */
package com.b.a;

public interface CustomEventInterstitialListener {
    /**
     * MoPub's listener also has shown and clicked callbacks.
     */
    void onInterstitialLoaded();

    void onInterstitialFailed(MoPubErrorCode errorCode);

    void onInterstitialDismissed();
}
