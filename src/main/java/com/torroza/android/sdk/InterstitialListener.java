/*
 * Handles calls on the dynamic proxy that stands in for the SDK's interstitial listener, matching
 * method names against the provider's interstitial CallbackNames. A receive stores the SDK object
 * and a PendingAd on the ProviderAd and sets loadState to 1; a failure sets -1. Both call
 * notifyAll so the waiting constructor and InterstitialTask wake. Other methods and all exceptions
 * are ignored, and null is returned.
 */
package com.torroza.android.sdk;

import com.torroza.android.ads.AdLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class InterstitialListener implements InvocationHandler {
    final ProviderAd providerAd;
    AdHolder holder;
    
    public InterstitialListener(ProviderAd providerAd) {
        this.providerAd = providerAd;
        holder = new AdHolder(providerAd);
    }
    
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		try {
			synchronized (providerAd) {
                // ProviderAd clears this field once its wait ends, so callbacks arriving later
                // change nothing.
                if (providerAd.interstitialListener != null) {
                    if (method.getName().equals(providerAd.provider.getInterstitialCallbacks().getReceiveName())) {
                        AdHolder h = holder;
                        Object o = args[0];
                        // Same object as the outer lock, so this nested lock is reentrant and adds
                        // no further ordering.
                        synchronized (h.providerAd) {
                        	h.providerAd.loadState = 1;
                        	h.providerAd.baseAd = new PendingAd(h.providerAd);
                        	h.providerAd.ad = o;
                            h.providerAd.notifyAll();
                        }
                        AdLog.info("onReceiveInterstitial");
                    } else if (
                            method.getName().equals(providerAd.provider.getInterstitialCallbacks().getFailedToReceiveName())) {
                        AdHolder h = holder;
                        synchronized (h.providerAd) {
                        	h.providerAd.loadState = -1;
                            h.providerAd.notifyAll();
                        }
                        AdLog.info("onFailedToReceiveInterstitial");
                    }
                }
                    
            }
        } catch (Exception e) {
            AdLog.warn("InterstitialListener invoke Exception: " + e);
        }
    	return null;
	}

}
