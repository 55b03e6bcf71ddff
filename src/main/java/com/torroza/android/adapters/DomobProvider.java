/*
 * Loads the Domob view class, its event listener interface, the view constructor and its setters
 * by name into package fields that DomobBannerAdapter invokes. loadClasses throws if the SDK or
 * any looked-up method is absent, and must succeed before adapters build views. Only banners are
 * offered: the interstitial listener class and interstitial callback names are null.
 */
package com.torroza.android.adapters;

import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.SdkProvider;
import com.torroza.android.sdk.BannerAdapter;
import com.torroza.android.sdk.CallbackNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DomobProvider extends SdkProvider {

    /**
     * The adapter built last, by any DomobProvider instance.
     */
    static BannerAdapter adapter;
    /**
     * One names object with no state serves every provider instance.
     */
    private static CallbackNames callbackNames = new DomobCallbackNames();

    Class<?> adViewClass;
    private Class<?> eventListenerClass;
    /**
     * Not filled by loadClasses; DomobBannerAdapter.createView looks it up on each call.
     */
    Field inlineSizeField;
    /**
     * Takes a Context, three Strings and a primitive boolean, matching the five arguments
     * createView passes.
     */
    Constructor<?> adViewConstructor;
    Method requestRefreshAdMethod;
    Method setAdEventListenerMethod;
    Method setRefreshableMethod;
    Method setKeywordMethod;
    Method setUserBirthdayStrMethod;
    Method setUserGenderMethod;
    Method setUserPostcodeMethod;

    @Override
    protected final void loadClasses() throws ClassNotFoundException, NoSuchMethodException {
        AdLog.debug("DomobProvider", "entering initAPI");

        // Domob AdListener interface
        eventListenerClass = Class.forName("cn.domob.android.ads.DomobAdEventListener");

        // Domob AdView class
        adViewClass = Class.forName("cn.domob.android.ads.DomobAdView");

        // Domob AdView constructor
        adViewConstructor =
                adViewClass.getConstructor(Context.class, String.class, String.class,
                        String.class, boolean.class);

        // Methods for Domob AdView
        requestRefreshAdMethod = adViewClass.getDeclaredMethod("requestRefreshAd");
        // Looked up with the listener interface loaded above, so that load has to come first.
        setAdEventListenerMethod = adViewClass.getDeclaredMethod("setAdEventListener", eventListenerClass);
        setRefreshableMethod = adViewClass.getDeclaredMethod("setRefreshable", boolean.class);
        setKeywordMethod = adViewClass.getDeclaredMethod("setKeyword", String.class);
        setUserBirthdayStrMethod = adViewClass.getDeclaredMethod("setUserBirthdayStr", String.class);
        setUserGenderMethod = adViewClass.getDeclaredMethod("setUserGender", String.class);
        setUserPostcodeMethod = adViewClass.getDeclaredMethod("setUserPostcode", String.class);

        // Reached only when every lookup above succeeded, since any failure throws first.
        AdLog.debug("DomobProvider", "initialization succeeded");
    }

    @Override
    public final BannerAdapter createAdapter(Context context, int adWidth, int adHeight, String pubId,
            String adSpotId) {
        // Each call gets an adapter of its own context, ad spot and provider.
        AdLog.info("DomobProvider", "getAdapter, width:" + adWidth + " adHeight:" + adHeight);
        adapter = new DomobBannerAdapter(this, context, adWidth, adHeight, pubId, adSpotId);
        return adapter;
    }

    @Override
    protected final Class<?> getListenerClass() {
        // Null until loadClasses has run.
        return eventListenerClass;
    }

    @Override
    protected final Class<?> getInterstitialListenerClass() {
        return null;
    }

    @Override
    public final CallbackNames getBannerCallbacks() {
        return callbackNames;
    }

    @Override
    public final CallbackNames getInterstitialCallbacks() {
        return null;
    }
}
