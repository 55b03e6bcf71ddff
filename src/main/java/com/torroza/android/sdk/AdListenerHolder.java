/*
 * Wraps the ProviderAd whose monitor the banner listener locks and notifies.
 */
package com.torroza.android.sdk;

final class AdListenerHolder {
    final ProviderAd providerAd;

    AdListenerHolder(ProviderAd providerAd) {
        this.providerAd = providerAd;
    }
}
