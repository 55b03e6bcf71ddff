/*
 * Builds a Domob banner view through the reflected constructor and methods held by DomobProvider.
 * Keyword, birthday, gender and postcode targeting from TorrozaAdManager is copied onto the view
 * itself rather than onto a separate request. createView makes and configures the view, attachView
 * gives it the event listener and registerView asks it to fetch an ad. The three interstitial
 * methods do nothing and return null.
 */
package com.torroza.android.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.BannerAdapter;

import java.util.GregorianCalendar;

public final class DomobBannerAdapter extends BannerAdapter {

    final DomobProvider provider;

    public DomobBannerAdapter(DomobProvider provider, Context context, int adWidth, int adHeight,
            String pubId, String adSpotId) {
        super(context, adWidth, adHeight, pubId, adSpotId);
        this.provider = provider;
    }

    @Override
    protected final void prepare() {
        // No request object is prepared; all targeting goes onto the view in createView.
        AdLog.debug("DomobProvider", "initAdapter");
    }

    @Override
    protected final View createView(Object adRequest) {
        Object bannerView = null;
        try {
            // The requested width and height are only logged here.
            AdLog.info("DomobProvider", "entering createBannerView, ad size " + width + "x" + height);

            // Create a new Domob AdView
            // The size comes from a static field read on each call, and only the 320x50 inline
            // size is used whatever adWidth and adHeight are.
            provider.inlineSizeField = provider.adViewClass.getField("INLINE_SIZE_320X50");
            // The field is static, so get takes a null target; the value read is the size string
            // the constructor takes.
            String adSize = (String) provider.inlineSizeField.get(null);
            // bannerView is assigned before any setter runs. If a later setter throws, the partly
            // configured view is still returned.
            bannerView =
                    provider.adViewConstructor.newInstance(context, publisherId, placement, adSize, false);

            // Set properties for the Domob AdView
            provider.setRefreshableMethod.invoke(bannerView, false);
            // The keyword string is passed whole, without splitting, and the call is skipped when
            // it is null.
            String keywords = TorrozaAdManager.getKeywords();
            if (keywords != null) {
                provider.setKeywordMethod.invoke(bannerView, keywords);
            }
            GregorianCalendar birthday = TorrozaAdManager.getBirthday();
            if (birthday != null) {
                // The yyyyMMdd pattern gives a zero-padded eight-digit string, year first, then
                // month, then day.
                String yyyymmdd = DateFormat.format("yyyyMMdd", birthday).toString();
                provider.setUserBirthdayStrMethod.invoke(bannerView, yyyymmdd);
            }
            // The gender's string form is lower-cased before it is passed on.
            if (TorrozaAdManager.getGender() != null)
                provider.setUserGenderMethod.invoke(bannerView, TorrozaAdManager.getGender()
                        .toString().toLowerCase());
            String postcode = TorrozaAdManager.getRequestPostalCode();
            if (postcode != null) {
                provider.setUserPostcodeMethod.invoke(bannerView, postcode);
            }
        } catch (Exception e) {
            // The failure is logged, and whatever view was built, possibly null, is still returned
            // below.
            AdLog.error("DomobProvider", "createBannerView:", e);
        }

        return (View) bannerView;
    }

    @Override
    protected final void attachView(Object bannerView, Object eventListener) {
        try {
            AdLog.info("DomobProvider", "setBannerViewListener");
            // eventListener has to implement the DomobAdEventListener type resolved by the
            // provider, or invoke throws and the error is only logged.
            provider.setAdEventListenerMethod.invoke(bannerView, eventListener);
        } catch (Exception e) {
            AdLog.error("DomobProvider", "setBannerViewListener:", e);
        }
    }

    @Override
    protected final void registerView(Object bannerView) {
        try {
            AdLog.info("DomobProvider", "loadAd");
            // requestRefreshAd takes no arguments; targeting was already set on the view in
            // createView.
            provider.requestRefreshAdMethod.invoke(bannerView);
        } catch (Exception e) {
            AdLog.error("DomobProvider", "loadAd:", e);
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
