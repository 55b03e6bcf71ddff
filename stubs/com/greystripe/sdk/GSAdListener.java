/*
 * Stand-in for the Greystripe ad SDK's listener (see GSSdkInfo.java).
 */
package com.greystripe.sdk;

public interface GSAdListener {
    void onFetchedAd(GSAd ad);

    void onFailedToFetchAd(GSAd ad, GSAdErrorCode code);

    void onAdClickthrough(GSAd ad);

    void onAdCollapse(GSAd ad);

    void onAdDismissal(GSAd ad);

    void onAdExpansion(GSAd ad);
}
