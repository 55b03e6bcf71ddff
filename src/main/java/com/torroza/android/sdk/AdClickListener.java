/*
 * Click handler set on a banner's view; each tap asks the ad to record a click and, when that
 * returns true, calls notifyClick on the ProxyAd.
 */
package com.torroza.android.sdk;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final ProviderAd providerAd;
    final ProxyAd proxyAd;

    AdClickListener(ProxyAd proxyAd, ProviderAd providerAd) {
    	this.proxyAd = proxyAd;
        this.providerAd = providerAd;
    }

    public final void onClick(View v) {
        if (proxyAd.providerAd.addClickToReport()) {
            proxyAd.notifyClick();        
        }
    }
}
