/*
 * Posted to the ad view's thread, it passes a dismiss-screen event and the ad view to the app's
 * listener.
 */
package com.torroza.android.sdk;

final class DismissScreenTask implements Runnable {
    final GenericAdListener adListener;

    DismissScreenTask(GenericAdListener adListener) {
        this.adListener = adListener;
    }

    public final void run() {
        adListener.providerAd.listener.onDismissScreen(adListener.providerAd.adView);
    }
}
