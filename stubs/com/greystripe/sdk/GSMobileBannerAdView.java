/*
 * Stand-in for the Greystripe ad SDK's banner view (see GSSdkInfo.java): refresh() fetches an ad
 * for the view's listeners, and a click on the view is their clickthrough.
 */
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSMobileBannerAdView extends View implements GSAd {
    private final List<GSAdListener> listeners = new CopyOnWriteArrayList<GSAdListener>();

    public GSMobileBannerAdView(Context context, String appId) {
        super(context);
    }

    public void addListener(GSAdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GSAdListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        final GSAdErrorCode error = GSSdkInfo.fetchError;
        new Handler(Looper.getMainLooper()).post(() -> GSSdkInfo.tell(this, listeners, error));
    }

    @Override
    public boolean performClick() {
        super.performClick();
        for (GSAdListener listener : listeners) {
            listener.onAdClickthrough(this);
        }
        return true;
    }
}
