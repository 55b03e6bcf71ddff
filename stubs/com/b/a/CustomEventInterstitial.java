/*
 * Stand-in for the MoPub ad SDK's interstitial custom event (see CustomEventBanner.java).
 */
package com.b.a;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {
    public abstract void loadInterstitial(Context context, CustomEventInterstitialListener listener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void showInterstitial();

    public abstract void onInvalidate();
}
