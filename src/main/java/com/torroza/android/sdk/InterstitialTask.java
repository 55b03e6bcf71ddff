/*
 * Runs on the request's handler to start an interstitial load: it builds the interstitial listener
 * proxy, hands it to the adapter, starts the load, then waits up to 2 s on the ProviderAd for a
 * callback. If the provider has no interstitial listener class, nothing loads and the
 * constructor's wait ends by timeout.
 */
package com.torroza.android.sdk;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapters.GreystripeBannerAdapter;

import java.lang.reflect.Proxy;

final class InterstitialTask implements Runnable {
    final ProviderAd providerAd;

    InterstitialTask(ProviderAd providerAd) {
        this.providerAd = providerAd;
    }

    public final void run() {
    	if (providerAd.provider.getInterstitialListenerClass() == null) {
    		AdLog.info("interstitial not supported for this network");
    	}
    	else {
			// Stored before loading because InterstitialListener ignores callbacks while this
			// field is null.
			providerAd.interstitialListener = new InterstitialListener(providerAd);
		    Object interstitialProxy = Proxy.newProxyInstance(
		    		providerAd.provider.getInterstitialListenerClass().getClassLoader(),
	                new Class[] { providerAd.provider.getInterstitialListenerClass() },
	                providerAd.interstitialListener);
		    
		    BannerAdapter adapter = providerAd.adapter;
		    int holderId = providerAd.placementType;
		    adapter.setInterstitialListener(interstitialProxy);
		    adapter.loadInterstitial();
		    if (providerAd.adapter instanceof GreystripeBannerAdapter) {
		    	adapter = providerAd.adapter;
		    }
		    synchronized (providerAd) {
		    	try {
		    		// notifyAll from InterstitialListener ends this wait early; otherwise it
		    		// returns after 2000 ms, and exceptions are ignored.
		    		providerAd.wait(2000);
		    	}
		    	catch (Exception e) {}
		    }
    	}
    }
}
