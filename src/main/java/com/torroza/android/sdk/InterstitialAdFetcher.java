/*
 * Turns an AdTag into a ProviderAd for one of four supported networks, chosen by the tag's
 * networkId. Each network's SdkProvider is created and initialized on first use and then kept in a
 * static field, so a provider whose classes failed to load stays uninitialized and every later
 * fetch for that network logs an error and returns null. The ProviderAd constructor blocks while
 * the SDK loads, so fetch returns only after a result or a timeout.
 */
package com.torroza.android.sdk;

import android.app.Activity;

import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.interstitial.InterstitialLayout;
import com.torroza.android.adapters.AdMobProvider;
import com.torroza.android.adapters.DomobProvider;
import com.torroza.android.adapters.GreystripeProvider;
import com.torroza.android.adapters.InMobiProvider;
import com.torroza.android.report.AdRules;
import com.torroza.android.ads2.AdTag;

public final class InterstitialAdFetcher {
    private static SdkProvider domobProvider;
    private static SdkProvider admobProvider;
    private static SdkProvider greystripeProvider;
    private static SdkProvider inmobiProvider;
    
    /**
     * Returns null for an unknown network, an uninitialized provider, an exception other than
     * IllegalStateException, or an ad that did not load. Each ProviderAd is built with a 7500 ms
     * wait, which its constructor replaces with 5000 ms for interstitial requests.
     */
    public static AdBase fetch(String tag, AdRequest request, AdRules rules, Activity activity,
    		AdTag adTag, int timeout, InterstitialLayout interstitialLayout) {
    	AdBase ad = null;
        try {
            
            if (adTag.networkId.equals("ADMOB")) {
                if (admobProvider().initialized) {
                    ad = new ProviderAd(admobProvider(), request, rules, activity, adTag,7500);
                } else {
                    AdLog.error(tag, "Did you include the Google AdMob SDK JAR as a referenced library?");
                }
            } else if (adTag.networkId.equals("DOMOB")) {
                if (domobProvider().initialized) {
                    ad = new ProviderAd(domobProvider(), request, rules, activity, adTag,7500);
                } else {
                	AdLog.error(tag,"Did you include the Domob SDK JAR as a referenced library?");
                }
            } else if (adTag.networkId.equals("GREYSTRIPE")) {
            	if (greystripeProvider().initialized) {
            		ad = new ProviderAd(greystripeProvider(), request, rules, activity, adTag,7500);
            	} else {
            		AdLog.error(tag,"Did you include the Greystripe SDK JAR as a referenced library?");
            	}
            } else if (adTag.networkId.equals("INMOBI")) {
            	if (inmobiProvider().initialized) {
            		ad = new ProviderAd(inmobiProvider(), request, rules, activity, adTag,7500);
            	} else {
            		AdLog.error(tag,"Did you include InMobi SDK JAR as a referenced library?");
            	}
            }else {
                // interstitialLayout only changes the wording of this message.
                AdLog.error(tag, "'" + adTag.networkId + "' " +
                        (interstitialLayout != null ? "Interstitial Ad" : "Banner Ad") +
                        " is not supported");
            }
        } catch (final IllegalStateException e) {
            throw e;
        } catch (final Exception e) {
            AdLog.warn(tag, "Fetch (" + adTag.networkId + ") ad exception:" +
                    e.getMessage() + ":" + e.toString());
            AdLog.debug(tag, "", e);            
        }
        
        // Drop ads whose load failed
        if (ad instanceof ProviderAd) {
            // loadState is -2 until a callback arrives and -1 on failure, so both a timeout and a
            // failed load are dropped and only a received ad (state 1) is returned.
            if (((ProviderAd) ad).loadState < 0) {
                ad = null;
            }
        }
        
        return ad;
    }
    
    /**
     * Same pattern for all four providers: create and initialize once, then cache the instance
     * even if initialization failed.
     */
    private static SdkProvider domobProvider() {
        if (domobProvider == null) {
            domobProvider = new DomobProvider();
            domobProvider.initialize();
        }
        return domobProvider;
    }

	private static SdkProvider admobProvider() {
        if (admobProvider == null) {
            admobProvider = new AdMobProvider();
            admobProvider.initialize();
        }
        return admobProvider;
    }

	private static SdkProvider greystripeProvider() {
        if (greystripeProvider == null) {
        	greystripeProvider = new GreystripeProvider();
        	greystripeProvider.initialize();
        }
        return greystripeProvider;
    }

	private static SdkProvider inmobiProvider() {
        if (inmobiProvider == null) {
        	inmobiProvider = new InMobiProvider();
        	inmobiProvider.initialize();
        }
        return inmobiProvider;
    }
    
}
