/*
 * Base for per-network adapters that ProviderAd obtains from an SdkProvider, holding the context,
 * size, publisher id and placement they were built with. ProviderAd calls prepare right after
 * construction. Banners then go through createView, attachView and registerView, and interstitials
 * through setInterstitialListener and loadInterstitial, then show. Listener arguments are dynamic
 * proxies of the network's listener interface.
 */
package com.torroza.android.sdk;

import android.content.Context;
import android.view.View;

public abstract class BannerAdapter {
    protected Context context;
    protected int width;
    protected int height;
    protected String publisherId;
    protected String placement;

    public BannerAdapter(Context context, int width, int height, String publisherId, String placement) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.publisherId = publisherId;
        this.placement = placement;
    }

    protected abstract void prepare();

    protected abstract View createView(Object listener);

    protected abstract void attachView(Object view, Object listener);

    protected abstract Object loadInterstitial();

    protected abstract Object setInterstitialListener(Object listener);

    protected abstract Object show();

	protected abstract void registerView(Object view);
}
