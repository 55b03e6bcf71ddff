/*
 * Stand-in for the Greystripe ad SDK's full-screen ad (see GSSdkInfo.java): fetch() readies an ad
 * for the listeners, display() shows the ready ad once and keeps it in DISPLAYED; there is nothing
 * to display before an ad is ready.
 */
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSFullscreenAd implements GSAd {
    public static final List<GSFullscreenAd> DISPLAYED = new CopyOnWriteArrayList<GSFullscreenAd>();

    private final List<GSAdListener> listeners = new CopyOnWriteArrayList<GSAdListener>();
    private boolean ready;

    public GSFullscreenAd(Context context, String appId) {
    }

    public void addListener(GSAdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GSAdListener listener) {
        listeners.remove(listener);
    }

    public void fetch() {
        final GSAdErrorCode error = GSSdkInfo.fetchError;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            GSSdkInfo.tell(this, listeners, error);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void display() {
        if (!ready) {
            throw new IllegalStateException("no Greystripe ad is ready");
        }
        ready = false;
        DISPLAYED.add(this);
    }
}
