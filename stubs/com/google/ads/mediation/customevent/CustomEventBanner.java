/*
 * Stand-in for the AdMob SDK's banner custom event type (see ../../Ad.java).
 */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
            String serverParameter, AdSize size, MediationAdRequest mediationAdRequest,
            Object customEventExtra);

    void destroy();
}
