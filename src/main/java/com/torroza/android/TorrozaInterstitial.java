/*
 * Relays an InterstitialFetcher's events for one position to the app's
 * TorrozaInterstitialListener, passing this object instead of the fetcher's task. The constructor
 * starts the SDK, then creates the fetcher, registers itself as its listener and starts the fetch.
 * The app hears "received" before any automatic display.
 */
package com.torroza.android;

import android.app.Activity;

import com.torroza.android.interstitial.InterstitialFetcher;
import com.torroza.android.interstitial.InterstitialListener;
import com.torroza.android.interstitial.InterstitialTask;

/**
 * Interstitial of one position of the rules. Made on the UI thread, it starts fetching at once;
 * display() shows the received ad, on its own unless auto display is off.
 */
public final class TorrozaInterstitial implements InterstitialListener {

    /**
     * Static, so it applies to every instance, including ones already fetching; it is read when an
     * ad arrives, not when the instance is made.
     */
    private static boolean autoDisplay = true;

    private final String position;
    private final Activity activity;
    private final TorrozaInterstitialListener listener;
    private final InterstitialFetcher fetcher;

    public TorrozaInterstitial(String position, Activity activity, TorrozaInterstitialListener listener) {
        this.position = position;
        this.activity = activity;
        this.listener = listener;
        TorrozaAdManager.start(activity);
        fetcher = new InterstitialFetcher(activity, position);
        // Registered before fetchAd so the fetch's outcome has this object to report to.
        fetcher.listener = this;
        fetcher.fetchAd();
    }

    public static void setAutoDisplay(boolean display) {
        autoDisplay = display;
    }

    public String getPosition() {
        return position;
    }

    public void display() {
        fetcher.display(activity);
    }

    @Override
    public void onReceivedAd(InterstitialTask task) {
        // The listener hears of the ad before display is called, so its display callback always
        // comes after this one.
        listener.onInterstitialReceived(this);
        if (autoDisplay) {
            display();
        }
    }

    @Override
    public void onFailedToReceiveAd(InterstitialTask task) {
        listener.onInterstitialFailedToReceive(this);
    }

    @Override
    public void onDisplayScreen() {
        listener.onInterstitialDisplay(this);
    }

    @Override
    public void onDismissScreen() {
        listener.onInterstitialDismiss(this);
    }
}
