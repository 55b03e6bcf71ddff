/*
 * Base for each network's provider: it loads the SDK's classes, builds BannerAdapters, and names
 * the listener interfaces and callback methods that the proxy handlers use. initialize must run
 * before use, and InterstitialAdFetcher checks initialized before creating an ad.
 */
package com.torroza.android.sdk;

import android.content.Context;

import com.torroza.android.ads.AdLog;

public abstract class SdkProvider {
    boolean initialized = false;
     
    public final void initialize() {
    	try {
    	    loadClasses();
    	    // Reached only if loadClasses returns; any Exception it throws leaves initialized
    	    // false and is logged.
    	    initialized = true;
    	} catch (Exception e) {
            AdLog.info("SDKProvider init: was not able to initialize. Error: " + 
                    e.getLocalizedMessage());
    	}
    }

    public abstract BannerAdapter createAdapter(Context context, int width,
            int height, String publisherId, String placement);

    protected abstract void loadClasses() throws ClassNotFoundException, NoSuchMethodException;

    protected abstract Class<?> getListenerClass();
    protected abstract Class<?> getInterstitialListenerClass();
    
    public abstract CallbackNames getBannerCallbacks();
    public abstract CallbackNames getInterstitialCallbacks();

}
