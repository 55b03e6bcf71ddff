/*
 * Posted to the ad view's thread, it passes a present-screen event and the ad view to the app's
 * listener.
 */
package com.torroza.android.sdk;

final class PresentScreenTask implements Runnable {
    final GenericAdListener adListener;

    PresentScreenTask(GenericAdListener adListener) {
        this.adListener = adListener;
    }

    public final void run() {
        adListener.providerAd.listener.onPresentScreen(adListener.providerAd.adView);
    }
}
