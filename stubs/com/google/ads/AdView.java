/*
 * Stand-in for the AdMob SDK's banner view (see Ad.java): a plain view that fills each load on
 * the main thread.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;
    private AdRequest request;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Every load fills; AdMob's view can report a failure.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }

    @Override
    public boolean isReady() {
        return request != null;
    }

    /** The request of the last load. */
    public AdRequest getRequest() {
        return request;
    }
}
