/*
 * Wraps one network SDK ad behind AdBase and loads it synchronously in the constructor. The
 * constructor builds a BannerAdapter from the SdkProvider and posts either an InterstitialTask to
 * the request's handler or a CreateViewTask to the ad view. It then waits on its own monitor until
 * an SDK listener sets loadState and notifies, or until the timeout passes. loadState is shared
 * with GenericAdListener and InterstitialListener, while baseAd is filled in by the posted task or
 * the interstitial listener.
 */
package com.torroza.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.adapters.AdMobProvider;
import com.torroza.android.adapters.GreystripeProvider;
import com.torroza.android.report.AdRules;
import com.torroza.android.ads2.AdTag;

public final class ProviderAd extends AdBase {
    private int inlineHeight;
	private int inlineWidth;
	SdkProvider provider;
    private String publisherId;
    private String placement;

    Object ad = null;
    final Activity activity;
    
    Object listenerProxy;
	com.torroza.android.ads.BaseAd baseAd;
	InterstitialListener interstitialListener;
	/**
	 * -2 until an SDK callback arrives, -1 after a failure, 1 after a receive; read by the fetcher
	 * and by display.
	 */
	int loadState = -2;
	TorrozaAdViewListener listener;
	BannerAdapter adapter;
	boolean clicked = false;
	TorrozaAdView adView;
	private TorrozaActivity torrozaActivity;
	/**
	 * Static, so shared by every ProviderAd; used only to log the time between receive callbacks.
	 */
	static long lastReceiveTime;
	int placementType;

    public ProviderAd(SdkProvider provider, AdRequest request, AdRules rules, Activity activity, AdTag adTag, int timeout) {
        super(request, rules);
        this.provider = provider;
        this.tag = adTag;
        
        adView = (TorrozaAdView) request.getView();
        if (adView != null) {
        	listener = adView.getListener();
        }
        
        this.activity = activity;
        
        publisherId = adTag.siteId;
        placement = adTag.adSpaceId;
        
        // inlineWidth and inlineHeight are not assigned in this class, so they stay 0 and the
        // adapter is created at the 320 by 50 minimum.
        adapter = provider.createAdapter(activity, inlineWidth >= 320 ? inlineWidth:320,
        		inlineHeight >= 50? inlineHeight:50, publisherId, placement);
        adapter.prepare();
        
        if (request.interstitialLayout() != null) {
        	if (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("inapp")) {
        		placementType = 1;
        	}
        	else if (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("preapp")) {
        		placementType = 0;
        	}
        	else if (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("preroll")) {
        		placementType = 2;
        	}
        	else if (adTag.adSpaceId.length() > 1 && adTag.adSpaceId.equalsIgnoreCase("postroll")) {
        		placementType = 3;
        	}
        	else {
        		placementType = 4;
        	}
        	
        	placementType = 0;
        	// Without a handler no InterstitialTask runs, so no callback arrives and the wait
        	// below ends by timeout with loadState -2.
        	Handler h = request.getHandler();
        	if (h != null) {
        		h.post(new InterstitialTask(this));
        	}
        	// Interstitials always wait 5000 ms, whatever timeout was passed in.
        	timeout = 5000;
        } else {
            request.getView().post(new CreateViewTask(this));            
        }
        
        // Wait until the SDK listener reports a result or the timeout passes
        synchronized (this) {
            try {    
                // wait releases the lock so a listener can set loadState and notify; it returns
                // early on notify or at the timeout, and an interrupt is swallowed by the catch.
                this.wait(timeout);            
                if (baseAd != null) {
                	if (request.interstitialLayout() != null) {
                		// Clearing the listener makes InterstitialListener ignore any callback
                		// that arrives after this point.
                		interstitialListener = null;
                	}
                	else {
	    			    // A banner whose SDK reported failure has its view re-attached without a
	    			    // listener and is dropped as baseAd.
	    			    if (loadState == -1) {
	    			    	adapter.attachView(baseAd.getView(), null);
	    			    	baseAd = null;
	    			    }
                	}
                } else {
                	if (request.interstitialLayout() != null) {
                		// Nothing arrived in time; the hosting activity is closed if init has
                		// already stored one.
                		if (torrozaActivity != null) {
                			torrozaActivity.finish();
                		}
                		interstitialListener = null;
                	}
                }
            } catch (Exception e) {
            }
        }
        
        // Reports the final loadState, so a timeout is reported as -2.
        addRequestToReport(loadState, adTag);
    }

	@Override
	public boolean activityFinished(Intent intent) {
	    // True only for a non-null intent carrying this boolean extra set to true.
	    return intent != null && intent.getBooleanExtra("admob_activity", false);
	}
	
	@Override
	public synchronized boolean display() {
		boolean displayed = false;

		// Only a received ad (state 1) can display. One provider type reports the display and adds
		// to the interstitial layout, a second also reports and calls adapter.show first, and any
		// other is added without a display report.
		if (loadState == 1) {
			if (provider instanceof AdMobProvider) {
				addDisplayToReport();
				displayed = torrozaContext.interstitialLayout().add(activity, null, this);
			}
			else {
				if (provider instanceof GreystripeProvider) {
					addDisplayToReport();
					adapter.show();
				}
        		displayed = torrozaContext.interstitialLayout().add(activity, null, this);
			}
		}

		return displayed;
	}
    
	@Override
	public final void init(TorrozaActivity activity) {
		this.torrozaActivity = activity;
    	// ad is the SDK interstitial object stored by InterstitialListener; without it the hosting
    	// activity is closed at once.
    	if (ad != null) {
    		adapter.show();
    	} else {
            activity.finish();
    	}
    }
	
	@Override
	public com.torroza.android.ads.BaseAd getLayout(Activity activity) {
	    // A PendingAd for a received interstitial, a ProxyAd for a banner, or null if nothing
	    // loaded or a banner failed.
	    return baseAd;
	}
    
}
