/*
 * Drives one AdMob banner or interstitial through the reflected SDK constructors and methods that
 * AdMobProvider resolved, reached through the provider field. prepare builds a single request
 * object from the global targeting settings in TorrozaAdManager. For banners, createView makes the
 * view, attachView sets its listener and registerView loads the stored request into it.
 * Interstitials follow setInterstitialListener, then loadInterstitial, then show, all acting on
 * the interstitialAd field. Each of these methods catches and logs its own exceptions, so a
 * failure shows up only in the log and as a null result.
 */
package com.torroza.android.adapters;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.sdk.BannerAdapter;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class AdMobInterstitialAdapter extends BannerAdapter {

    /**
     * Built by prepare and reused by registerView and loadInterstitial; it stays null until
     * prepare reaches its constructor call.
     */
    private Object adRequest;

    /**
     * Created by setInterstitialListener; loadInterstitial and show both act on it, so that call
     * has to come first.
     */
    Object interstitialAd;

    final AdMobProvider provider;

    public AdMobInterstitialAdapter(AdMobProvider provider, Context context, int adWidth, int adHeight,
            String pubId, String adSpotId) {
        super(context, adWidth, adHeight, pubId, adSpotId);
        this.provider = provider;
    }

    @Override
    protected final void prepare() {
        try {
            // Any exception from here on jumps to the catch below, so a failing step skips every
            // later step. For example, a gender with no matching constant leaves keywords,
            // location and extras unset.
            adRequest = provider.adRequestConstructor.newInstance(new Object[] {});

            if (TorrozaAdManager.isTestMode()) {
                AdLog.info("GoogleAdMobProvider", "setting test mode");
                String device = AdRequest.getMD5Uuid();
                provider.addTestDeviceMethod.invoke(adRequest, device);
            }

            GregorianCalendar birthday = TorrozaAdManager.getBirthday();
            if (birthday != null) {
                provider.setBirthdayMethod.invoke(adRequest, birthday.getTime());
            }

            if (TorrozaAdManager.getGender() != null) {
                // The gender's string form is upper-cased so it can match an enum constant name
                // through the reflected valueOf; a name with no match makes valueOf throw.
                String gender = TorrozaAdManager.getGender().toString().toUpperCase();
                Object googleGender =
                        provider.valueOfGenderMethod.invoke(null,
                                new Object[] {gender});
                provider.setGenderMethod.invoke(adRequest, googleGender);
            }

            String allKeywords = TorrozaAdManager.getKeywords();
            if (allKeywords != null) {
                // The split does not trim, and the set drops duplicates. So "sports, news,sports"
                // yields the two keywords "sports" and " news".
                List<String> keywords = Arrays.asList(allKeywords.split(","));
                Set<String> keywordSet = new HashSet<String>(keywords);
                provider.setKeywordsMethod.invoke(adRequest, keywordSet);
            }

            Location location =
                    (TorrozaAdManager.getLocationAwareness() != null) ? TorrozaAdManager
                            .getLocationAwareness().getLocation() : null;
            // setLocation is invoked even when no location awareness is configured, passing null
            // in that case.
            provider.setLocationMethod.invoke(adRequest, location);

            // The extras object is always constructed, but it is attached to the request only when
            // extra parameters exist.
            Object adMobExtras =
                    provider.adMobExtrasConstructor.newInstance(new Object[] {});
            Hashtable<String, String> extraParameters = TorrozaAdManager.getExtraParameters();
            if (extraParameters != null) {
                // The Hashtable entries are copied into a HashMap, which is what setExtras
                // receives.
                Map<String, String> parameters = new HashMap<String, String>();
                String key;
                String value;
                for (Entry<String, String> extraParameter : extraParameters.entrySet()) {
                    key = extraParameter.getKey();
                    value = extraParameter.getValue();
                    parameters.put(key, value);
                }
                provider.setExtrasMethod.invoke(adMobExtras, new Object[] {parameters});
                provider.setNetworkExtrasMethod.invoke(adRequest,
                        new Object[] {adMobExtras});
            }
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "error starting Google Ad Mob SDK integration:", e);
        }
    }

    @Override
    protected final View createView(Object adRequest) {
        // The adRequest argument is not used here; the request is loaded later by registerView
        // from the field.
        View bannerView = null;
        try {
            Object adSize =
                    provider.adSizeConstructor
                            .newInstance(new Object[] {width, height});
            // The reflected AdView constructor takes an Activity as its first parameter. If the
            // context is not an Activity, newInstance throws, the error is logged and null is
            // returned.
            bannerView =
                    (View) provider.adViewConstructor.newInstance(new Object[] {context,
                            adSize, publisherId});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "createBannerView:", e);
        }
        return bannerView;
    }

    @Override
    protected final void attachView(Object bannerView, Object eventListener) {
        try {
            // The listener has to be an instance of the AdListener type the provider resolved, or
            // invoke throws and the error is only logged.
            provider.setAdListenerMethod.invoke(bannerView, new Object[] {eventListener});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "setBannerViewListener:", e);
        }
    }

    @Override
    protected final void registerView(Object bannerView) {
        try {
            // Loads the request built in prepare rather than anything passed in, so prepare must
            // already have run for this adapter.
            provider.loadAdMethod.invoke(bannerView, new Object[] {adRequest});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "loadAd:", e);
        }
    }

    @Override
    protected final Object setInterstitialListener(Object adEventListenerImpl) {
        try {
            // Each call builds a new InterstitialAd, replacing any earlier one in interstitialAd.
            // Its constructor also requires an Activity as context.
            interstitialAd =
                    provider.interstitialConstructor.newInstance(new Object[] {context, publisherId});
            provider.interstitialSetListenerMethod.invoke(interstitialAd,
                    new Object[] {adEventListenerImpl});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "createInterstitial:", e);
        }
        return interstitialAd;
    }

    @Override
    protected final Object loadInterstitial() {
        try {
            // If setInterstitialListener never ran or failed, interstitialAd is null. In that case
            // invoking this instance method throws NullPointerException, which is caught and
            // logged.
            provider.interstitialLoadAdMethod.invoke(interstitialAd,
                    new Object[] {adRequest});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "createInterstitial:", e);
        }
        return null;
    }

    @Override
    protected final Object show() {
        try {
            // Returns null in every case; a failure is only logged.
            provider.interstitialShowMethod.invoke(interstitialAd, new Object[] {});
        } catch (Exception e) {
            AdLog.error("GoogleAdMobProvider", "showInterstitial:", e);
        }
        return null;
    }
}
