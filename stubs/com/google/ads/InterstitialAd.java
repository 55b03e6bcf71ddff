/*
 * Stand-in for the AdMob SDK's interstitial (see Ad.java): a load fills on the main thread, and
 * showing uses the ad up.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Real AdMob fetches over the network and may fail; this stub never fails, always filling on
     * the main looper.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            if (loading) {
                loading = false;
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(this);
                }
            }
        });
    }

    public void stopLoading() {
        loading = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Real AdMob starts its own screen; this stub only calls onPresentScreen, never
     * onDismissScreen.
     */
    public void show() {
        if (ready) {
            ready = false;
            if (listener != null) {
                listener.onPresentScreen(this);
            }
        }
    }
}
