/*
 * Wraps a banner SDK that is reached only through reflection, behind the BannerAdapter hooks; the
 * constructor and methods it calls are held in the InMobiProvider passed in. createView turns the
 * requested width and height into a size code, builds the view, fills a fresh targeting request
 * from TorrozaAdManager and sizes the view in pixels. registerView then loads an ad into that view
 * with the request. The request is kept on the provider object, so createView must run before
 * registerView. The interstitial hooks return null, and attachView and prepare do nothing.
 */
package com.torroza.android.adapters;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.BannerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class InMobiBannerAdapter extends BannerAdapter {

    /**
     * Source of every reflected constructor and method used here, and home of the current request
     * object.
     */
    final InMobiProvider provider;

    public InMobiBannerAdapter(InMobiProvider inMobiProvider, Context context,
            int width, int height, String placementId, String adSpaceName) {
        super(context, width, height, placementId, adSpaceName);
        this.provider = inMobiProvider;
    }

    /**
     * Banners only: this hook, loadInterstitial and show all return null without touching the
     * provider.
     */
    @Override
    protected final Object setInterstitialListener(Object request) {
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

    @Override
    protected final View createView(Object listener) {
        View view = null;
        try {
            int inMobiSize = InMobiProvider.getAdSizeCode(this.width, this.height);
            // Sizes stay 0 only for code -1, so the layout params then come out 0 by 0.
            int inMobiWidth = 0;
            int inMobiHeight = 0;
            // map the InMobi size code to its width and height in dp
            switch (inMobiSize) {
                case 15:
                    inMobiWidth = 320;
                    inMobiHeight = 50;
                    break;
                case 10:
                    inMobiWidth = 300;
                    inMobiHeight = 250;
                    break;
                case 11:
                    inMobiWidth = 728;
                    inMobiHeight = 90;
                    break;
                case 12:
                    inMobiWidth = 468;
                    inMobiHeight = 60;
                    break;
                case 13:
                    inMobiWidth = 120;
                    inMobiHeight = 600;
                    break;
            }
            AdLog.debug("InMobiProvider", "createBannerView, inMobiSize:" + inMobiSize);
            // The view is assigned before any setup, so if targeting or a later reflective call
            // throws, the catch below still returns this view, without its listener, refresh
            // setting or layout params.
            view = (View) this.provider.adViewConstructor.newInstance(this.context, inMobiSize, this.publisherId);
            if (view != null) {
                // Targeting builds a fresh request object into provider.adRequest, which loadAd later
                // passes to the view.
                applyTargeting();
                this.provider.setListenerMethod.invoke(view, listener);
                this.provider.setRefreshIntervalMethod.invoke(view, -1);
                float density = this.context.getResources().getDisplayMetrics().density;
                // Converts dp to pixels, rounding to nearest: at density 1.5 a 320 by 50 banner
                // becomes (int) 480.5 = 480 by (int) 75.5 = 75.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (inMobiWidth * density + 0.5f),
                        (int) (inMobiHeight * density + 0.5f));
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            AdLog.error("InMobiProvider", "createBannerView:", e);
        }
        return view;
    }

    /**
     * Each call replaces provider.adRequest with a new instance and sets only the values
     * TorrozaAdManager has. Any reflective failure propagates to createView's catch and leaves the
     * request partly filled.
     */
    private void applyTargeting() throws IllegalAccessException,
            InstantiationException, InvocationTargetException {
        provider.adRequest = provider.adRequestConstructor.newInstance();
        int age = TorrozaAdManager.getAge();
        // Ages of zero or below are not sent; household income below follows the same rule.
        if (age > 0) {
            provider.setAgeMethod.invoke(provider.adRequest, age);
        }
        String requestAreaCode = TorrozaAdManager.getRequestAreaCode();
        if (requestAreaCode != null) {
            provider.setAreaCodeMethod.invoke(provider.adRequest, requestAreaCode);
        }
        if (TorrozaAdManager.getLocationAwareness() != null) {
            Location location = TorrozaAdManager.getLocationAwareness().getLocation();
            this.provider.setCurrentLocationMethod.invoke(this.provider.adRequest, location);
        }
        GregorianCalendar birthday = TorrozaAdManager.getBirthday();
        if (birthday != null) {
            this.provider.setDateOfBirthMethod.invoke(this.provider.adRequest, birthday);
        }
        if (TorrozaAdManager.getEthnicity() != null) {
            // Builds an enum constant name for the static valueOf. A value printing as HISPANIC
            // becomes hispanic, then Hispanic, then Eth_Hispanic, and any value starting with
            // african becomes Eth_Black. An empty string would throw at charAt and end targeting.
            String ethnicity = TorrozaAdManager.getEthnicity().toString().toLowerCase(Locale.US);
            if (ethnicity.startsWith("african")) ethnicity = "black";
            ethnicity = Character.toUpperCase(ethnicity.charAt(0)) + ethnicity.substring(1);
            ethnicity = "Eth_" + ethnicity;
            Object oEthnicity = this.provider.valueOfEthnicityMethod.invoke(null, ethnicity);
            this.provider.setEthnicityMethod.invoke(this.provider.adRequest, oEthnicity);
        }
        if (TorrozaAdManager.getGender() != null) {
            // The upper-cased name goes to the static valueOf, so it must match a constant
            // exactly; for example, male gives MALE.
            String gender = TorrozaAdManager.getGender().toString().toUpperCase();
            Object oGender = this.provider.valueOfGenderMethod.invoke(null, gender);
            this.provider.setGenderMethod.invoke(this.provider.adRequest, oGender);
        }
        int householdIncome = TorrozaAdManager.getHouseholdIncome();
        if (householdIncome > 0) {
            this.provider.setIncomeMethod.invoke(this.provider.adRequest, householdIncome);
        }
        String keywords = TorrozaAdManager.getKeywords();
        if (keywords != null) {
            this.provider.setInterestsMethod.invoke(this.provider.adRequest, keywords);
        }
        String city = TorrozaAdManager.getCity();
        String state = TorrozaAdManager.getState();
        String countryCode = TorrozaAdManager.getCountryCode();
        // Sent only when at least one part is non-empty; missing parts go as empty strings, so
        // city null, state null and country FR are sent as "", "", FR.
        if ((city != null && city.length() > 0) || (state != null && state.length() > 0)
                || (countryCode != null && countryCode.length() > 0)) {
            if (city == null) city = "";
            if (state == null) state = "";
            if (countryCode == null) countryCode = "";
            this.provider.setLocationWithCityStateCountryMethod.invoke(this.provider.adRequest, city, state,
                    countryCode);
        }
        String postalCode = TorrozaAdManager.getRequestPostalCode();
        if (postalCode != null) {
            this.provider.setPostalCodeMethod.invoke(this.provider.adRequest, postalCode);
        }
        Hashtable<String, String> extraParameters = TorrozaAdManager.getExtraParameters();
        if (extraParameters != null) {
            // Copies the Hashtable entries into a HashMap, which is the type handed to the
            // request-params setter.
            HashMap<String, String> requestParams = new HashMap<String, String>();
            Set<?> entrySet = extraParameters.entrySet();
            for (Object entry : entrySet) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> e = (Map.Entry<String, String>) entry;
                requestParams.put(e.getKey(), e.getValue());
            }
            this.provider.setRequestParamsMethod.invoke(this.provider.adRequest, requestParams);
        }

    }

    @Override
    protected final void registerView(Object view) {
        try {
            this.provider.loadNewAdMethod.invoke(view, this.provider.adRequest);
        } catch (Exception e) {
            AdLog.error("InMobiProvider", "loadAd:", e);
        }
    };

    @Override
    protected final void attachView(Object handle, Object token) {
    }

    @Override
    protected final void prepare() {
    }

}
