/*
 * Placeholder ad with no view, set as baseAd once an interstitial arrives so the waiting
 * constructor sees a result.
 */
package com.torroza.android.sdk;

import android.view.View;

import com.torroza.android.ads.BaseAd;

final class PendingAd extends BaseAd {
    final ProviderAd providerAd;

    PendingAd(ProviderAd providerAd) {
        this.providerAd = providerAd;
    }

    @Override
    public final View getView() {
        return null;
    }
}
