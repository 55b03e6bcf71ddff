/*
 * Resolves the AdMob SDK classes, constructors and methods by name at runtime and keeps them in
 * fields that AdMobInterstitialAdapter invokes to build requests, banner views and interstitials.
 * loadClasses must succeed before any adapter uses those fields. A missing class or method makes
 * it throw, leaving the later fields null. createAdapter passes this provider into each new
 * adapter. One static AdMobCallbackNames instance answers both banner and interstitial callback
 * queries.
 */
package com.torroza.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.torroza.android.sdk.SdkProvider;
import com.torroza.android.sdk.BannerAdapter;
import com.torroza.android.sdk.CallbackNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public final class AdMobProvider extends SdkProvider {

    protected Class<?> adListenerClass;
    protected Class<?> adMobExtrasClass;
    protected Class<?> adRequestClass;
    protected Class<?> adSizeClass;
    protected Class<?> adViewClass;
    protected Class<?> genderClass;
    protected Class<?> interstitialListenerClass;
    protected Class<?> networkExtrasClass;
    protected Constructor<?> adMobExtrasConstructor;
    protected Constructor<?> adRequestConstructor;

    protected Constructor<?> adSizeConstructor;
    protected Constructor<?> adViewConstructor;
    protected Constructor<?> interstitialConstructor;
    protected Method addTestDeviceMethod;
    protected Method interstitialLoadAdMethod;
    protected Method interstitialSetListenerMethod;
    protected Method interstitialShowMethod;
    protected Method loadAdMethod;
    protected Method setAdListenerMethod;

    protected Method setBirthdayMethod;
    protected Method setExtrasMethod;
    protected Method setGenderMethod;
    protected Method setKeywordsMethod;
    protected Method setLocationMethod;
    protected Method setNetworkExtrasMethod;

    protected Method valueOfGenderMethod;

    /**
     * Static and without state, so one instance serves every provider and both callback getters.
     */
    private static CallbackNames callbackNames = new AdMobCallbackNames();

    public AdMobProvider() {}

    @Override
    protected final void loadClasses() throws ClassNotFoundException, NoSuchMethodException {
        // networkExtrasClass has to be loaded before the setNetworkExtras lookup further down,
        // which uses it as its parameter type.
        networkExtrasClass = Class.forName("com.google.ads.mediation.NetworkExtras");
        adMobExtrasClass = Class.forName("com.google.ads.mediation.admob.AdMobAdapterExtras");
        adMobExtrasConstructor = adMobExtrasClass.getConstructor(new Class[] {});
        setExtrasMethod = adMobExtrasClass.getDeclaredMethod("setExtras", new Class[] {Map.class});

        adListenerClass = Class.forName("com.google.ads.AdListener");
        // genderClass is loaded before the AdRequest lookups because setGender takes it as its
        // parameter type. Its static valueOf(String) lets prepare turn a gender name into an enum
        // constant.
        genderClass = Class.forName("com.google.ads.AdRequest$Gender");
        valueOfGenderMethod =
                genderClass.getDeclaredMethod("valueOf", new Class[] {java.lang.String.class});
        adRequestClass = Class.forName("com.google.ads.AdRequest");
        adRequestConstructor = adRequestClass.getConstructor(new Class[] {});
        // getDeclaredMethod finds only methods declared by AdRequest itself, not inherited ones.
        // Each name here must be declared on that class, or NoSuchMethodException ends
        // loadClasses.
        addTestDeviceMethod =
                adRequestClass.getDeclaredMethod("addTestDevice", new Class[] {java.lang.String.class});
        setBirthdayMethod =
                adRequestClass.getDeclaredMethod("setBirthday", new Class[] {java.util.Date.class});
        setGenderMethod = adRequestClass.getDeclaredMethod("setGender", new Class[] {genderClass});
        setKeywordsMethod = adRequestClass.getDeclaredMethod("setKeywords", new Class[] {Set.class});
        setLocationMethod =
                adRequestClass.getDeclaredMethod("setLocation", new Class[] {Location.class});
        setNetworkExtrasMethod =
                adRequestClass.getDeclaredMethod("setNetworkExtras", new Class[] {networkExtrasClass});

        adSizeClass = Class.forName("com.google.ads.AdSize");
        // AdSize is built from two primitive ints; the adapter passes its width and height, which
        // are autoboxed for newInstance.
        adSizeConstructor =
                adSizeClass.getConstructor(new Class[] {Integer.TYPE, Integer.TYPE});
        adViewClass = Class.forName("com.google.ads.AdView");
        // Both the AdView and InterstitialAd constructors are resolved with Activity as first
        // parameter. The adapter's context must therefore be an Activity when they are invoked.
        adViewConstructor =
                adViewClass.getConstructor(new Class[] {Activity.class, adSizeClass, String.class});
        setAdListenerMethod =
                adViewClass.getDeclaredMethod("setAdListener", new Class[] {adListenerClass});
        loadAdMethod =
                adViewClass.getDeclaredMethod("loadAd", new Class[] {adRequestClass});

        // This is the same class name as adListenerClass, so getListenerClass and
        // getInterstitialListenerClass return the same class.
        interstitialListenerClass = Class.forName("com.google.ads.AdListener");
        // The InterstitialAd class itself is kept local; only its constructor and methods are
        // stored.
        Class<?> interstitialClass = Class.forName("com.google.ads.InterstitialAd");
        interstitialConstructor =
                interstitialClass.getConstructor(new Class[] {Activity.class, String.class});
        interstitialLoadAdMethod =
                interstitialClass.getDeclaredMethod("loadAd", new Class[] {adRequestClass});
        // show takes no arguments, so the empty parameter array is required for the lookup to
        // match.
        interstitialShowMethod = interstitialClass.getDeclaredMethod("show", new Class[] {});
        interstitialSetListenerMethod =
                interstitialClass.getDeclaredMethod("setAdListener",
                        new Class[] {adListenerClass});
    }

    /**
     * Every call returns a new adapter.
     */
    @Override
    public final BannerAdapter createAdapter(Context context, int adWidth, int adHeight, String pubId,
            String adSpotId) {
        return new AdMobInterstitialAdapter(this, context, adWidth, adHeight, pubId, adSpotId);
    }

    @Override
    protected final Class<?> getListenerClass() {
        // Null until loadClasses has run.
        return adListenerClass;
    }

    @Override
    protected final Class<?> getInterstitialListenerClass() {
        return interstitialListenerClass;
    }

    @Override
    public final CallbackNames getBannerCallbacks() {
        return callbackNames;
    }

    @Override
    public final CallbackNames getInterstitialCallbacks() {
        return callbackNames;
    }
}
