/*
 * Banner ad built on the view's thread by CreateViewTask: it creates the SDK listener proxy backed
 * by a GenericAdListener, has the adapter create and attach the view with that proxy, registers
 * it, and hooks click tracking onto the view.
 */
package com.torroza.android.sdk;

import android.view.View;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.BaseAd;

import java.lang.reflect.Proxy;

final class ProxyAd extends BaseAd {
    final ProviderAd providerAd;
    private View view;

    public ProxyAd(ProviderAd providerAd) {
        this.providerAd = providerAd;
        AdLog.info("Creating listener proxy for listener class: " +
                providerAd.provider.getListenerClass());
        // The proxy implements the provider's listener interface, so SDK callbacks on it reach
        // GenericAdListener.invoke.
        providerAd.listenerProxy = Proxy.newProxyInstance(
                providerAd.provider.getListenerClass().getClassLoader(),
                new Class[] { providerAd.provider.getListenerClass() },
                new GenericAdListener(providerAd));
        if (view == null) {
            view = providerAd.adapter.createView(providerAd.listenerProxy);
            providerAd.adapter.attachView(
            		view, providerAd.listenerProxy);
        }
        // registerView is called even when the adapter produced no view; a click listener is set
        // only on a non-null view.
        providerAd.adapter.registerView(getView());
        if (getView() != null) {
        	getView().setOnClickListener(new AdClickListener(this, providerAd));
        } else {
            AdLog.info("", "No ad was received from SDK");
        }
    }

    @Override
    public View getView() {
        return view;
    }

}
