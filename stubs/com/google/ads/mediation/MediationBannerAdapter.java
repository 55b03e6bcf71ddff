/*
 * Stand-in for the AdMob SDK's banner adapter type (see ../Ad.java).
 */
package com.google.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;

public interface MediationBannerAdapter<E extends NetworkExtras, S extends MediationServerParameters>
        extends MediationAdapter<E, S> {
    void requestBannerAd(MediationBannerListener listener, Activity activity, S serverParameters,
            AdSize adSize, MediationAdRequest mediationAdRequest, E extras);

    View getBannerView();
}
