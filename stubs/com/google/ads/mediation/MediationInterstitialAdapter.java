/*
 * Stand-in for the AdMob SDK's interstitial adapter type (see ../Ad.java).
 */
package com.google.ads.mediation;

import android.app.Activity;

public interface MediationInterstitialAdapter<E extends NetworkExtras, S extends MediationServerParameters>
        extends MediationAdapter<E, S> {
    void requestInterstitialAd(MediationInterstitialListener listener, Activity activity,
            S serverParameters, MediationAdRequest mediationAdRequest, E extras);

    void showInterstitial();
}
