/*
 * Creates a Greystripe mobile banner view with the reflected constructor from GreystripeProvider,
 * sizes it to a fixed 320x48 dp frame and registers a listener on it. registerView then asks that
 * view for an ad. The view is kept in a field because registerView uses the field instead of its
 * argument, so createView must run first on the same adapter. prepare, attachView and the
 * interstitial methods do nothing.
 */
package com.torroza.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.BannerAdapter;

public final class GreystripeBannerAdapter extends BannerAdapter {

    final GreystripeProvider provider;
    /**
     * Set by createView and read by registerView.
     */
    View bannerView;

    public GreystripeBannerAdapter(GreystripeProvider provider, Context context, int adWidth,
            int adHeight, String pubId, String adSpotId) {
        super(context, adWidth, adHeight, pubId, adSpotId);
        this.provider = provider;
    }

    @Override
    protected final void prepare() {}

    @Override
    protected final View createView(Object adRequest) {
        try {
            AdLog.info("GreystripeProvider", "createBannerView with " + publisherId);
            bannerView =
                    (View) provider.bannerViewConstructor.newInstance(new Object[] {context, publisherId});

            if (bannerView != null) {
                AdLog.info("GreystripeProvider", "View created for Greystripe Banner");

                // Fixed 320x48 dp banner, converted to pixels
                final float scale = context.getResources().getDisplayMetrics().density;
                // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5 this
                // gives 480 by 72.
                int bannerWidth = (int) (320 * scale + 0.5f);
                int bannerHeight = (int) (48 * scale + 0.5f);
                // The requested width and height are not used; the size is always this fixed
                // banner.
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                        bannerWidth, bannerHeight));
                // The object passed in as createView's argument is what gets added as the
                // Greystripe listener.
                provider.addListenerMethod
                        .invoke(bannerView, new Object[] {adRequest});
            }
        } catch (Exception e) {
            AdLog.error("GreystripeProvider", "createBannerView:", e);
        }

        return bannerView;
    }

    /**
     * Empty because the listener is added in createView.
     */
    @Override
    protected final void attachView(Object bannerView, Object eventListener) {}

    @Override
    protected final void registerView(Object adRequest) {
        try {
            // The argument is ignored; refresh is invoked with no arguments on the view stored by
            // createView.
            provider.requestAdMethod.invoke(bannerView, new Object[] {});
        } catch (Exception e) {
            AdLog.error("GreystripeProvider", "requestAd:", e);
        }
    }

    @Override
    protected final Object setInterstitialListener(Object eventListener) {
        return null;
    }

    @Override
    protected final Object loadInterstitial() {
        return null;
    }

    @Override
    protected final Object show() {
        return null;
    }
}
