/*
 * Resolves the Greystripe banner view class, its listener interface and its add, remove and
 * refresh methods by name, storing them for GreystripeBannerAdapter. loadClasses throws if any of
 * them is missing, and must succeed before adapters build views. Each createAdapter call makes a
 * new adapter and records it in the static field. One static names object answers both banner and
 * interstitial callback queries.
 */
package com.torroza.android.adapters;

import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.SdkProvider;
import com.torroza.android.sdk.BannerAdapter;
import com.torroza.android.sdk.CallbackNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection bridge to the Greystripe banner SDK; adapter holds the one built last.
 */
public final class GreystripeProvider extends SdkProvider {

    static BannerAdapter adapter;
    /**
     * Shared by every provider instance and returned by both callback getters.
     */
    private static CallbackNames callbackNames = new GreystripeCallbackNames();

    protected Class<?> listenerClass;
    protected Constructor<?> bannerViewConstructor;

    protected Method addListenerMethod;
    protected Method removeListenerMethod;
    protected Method requestAdMethod;

    @Override
    protected final void loadClasses() throws ClassNotFoundException, NoSuchMethodException {
        // Loaded first because addListener and removeListener are looked up with it as their
        // parameter type.
        listenerClass = Class.forName("com.greystripe.sdk.GSAdListener");
        Class<?> bannerClass = Class.forName("com.greystripe.sdk.GSMobileBannerAdView");
        // The view constructor takes a Context and the publisher id string, the two arguments
        // createView passes.
        bannerViewConstructor =
                bannerClass.getConstructor(android.content.Context.class, String.class);
        addListenerMethod =
                bannerClass.getDeclaredMethod("addListener", new Class[] {listenerClass});
        removeListenerMethod =
                bannerClass.getDeclaredMethod("removeListener", new Class[] {listenerClass});
        // The method stored as requestAdMethod is the view's no-argument refresh.
        requestAdMethod = bannerClass.getDeclaredMethod("refresh", new Class[] {});
    }

    @Override
    public final BannerAdapter createAdapter(Context context, int adWidth, int adHeight, String pubId,
            String adSpotId) {
        // Each call gets an adapter of its own context, size and ids.
        AdLog.info("GreystripeProvider", "getAdapter, width:" + adWidth + " adHeight:" + adHeight);
        adapter = new GreystripeBannerAdapter(this, context, adWidth, adHeight, pubId, adSpotId);
        return adapter;
    }

    @Override
    protected final Class<?> getListenerClass() {
        // Null until loadClasses has run.
        return listenerClass;
    }

    @Override
    protected final Class<?> getInterstitialListenerClass() {
        // Returns the CallbackNames interface itself, not a class from the Greystripe SDK.
        return CallbackNames.class;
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
