/*
 * Posted to the ad view's thread, it builds the banner ProxyAd under the ProviderAd lock and
 * stores it as baseAd.
 */
package com.torroza.android.sdk;

final class CreateViewTask implements Runnable {
    final ProviderAd providerAd;

    CreateViewTask(ProviderAd providerAd) {
        this.providerAd = providerAd;
    }

    public final void run() {
        synchronized (providerAd) {
        	providerAd.baseAd = new ProxyAd(providerAd);
        }
        
    }
}
