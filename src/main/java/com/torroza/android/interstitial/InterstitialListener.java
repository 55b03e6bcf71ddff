/*
 * Callbacks from the fetcher; the failure callback gets null when no task was tried.
 */
package com.torroza.android.interstitial;

public interface InterstitialListener {
    
    public void onReceivedAd(InterstitialTask interstitialAd);
    public void onFailedToReceiveAd(InterstitialTask interstitialAd);
    public void onDisplayScreen();
    public void onDismissScreen();
    

}
