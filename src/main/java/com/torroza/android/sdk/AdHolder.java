/*
 * Wraps the ProviderAd whose monitor the interstitial listener locks and notifies.
 */
package com.torroza.android.sdk;

final class AdHolder {
    final ProviderAd providerAd;

    AdHolder(ProviderAd providerAd) {
        this.providerAd = providerAd;
    }
}
