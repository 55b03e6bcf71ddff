/*
 * Stand-in for the Greystripe ad SDK (com.greystripe.sdk), an ad service that is not part of this
 * project: only the members that the project calls, the AdMob custom events directly and the
 * Torroza SDK's Greystripe providers by reflection. It fetches nothing from a network: a fetch
 * answers on the main thread with an ad, or with fetchError when a test or an example sets one.
 */
package com.greystripe.sdk;

import android.location.Location;

import java.util.List;

public final class GSSdkInfo {
    /** What the following fetches answer: null for an ad, else this error. */
    public static GSAdErrorCode fetchError;

    private GSSdkInfo() {
    }

    public static void updateLocation(Location location) {
        // no ad is targeted here: the location goes nowhere
    }

    /** Tells the listeners of ad how its fetch came out: error is null when it brought an ad. */
    static void tell(GSAd ad, List<GSAdListener> listeners, GSAdErrorCode error) {
        for (GSAdListener listener : listeners) {
            if (error == null) {
                listener.onFetchedAd(ad);
            } else {
                listener.onFailedToFetchAd(ad, error);
            }
        }
    }
}
