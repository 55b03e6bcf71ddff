/*
 * loadBanner first checks that the context is an Activity, then has an ASAdBannerView fetch an ad
 * with the server extras as its parameters. The view reports back through ASAdListener. Only load
 * success and failure reach the custom-event listener, and a successful load passes the view
 * itself as the banner. Clicks and screen events are only logged, and the interstitial callbacks
 * do nothing. onInvalidate drops the listener and the view, after which later callbacks are
 * ignored.
 */
package com.android.adsymp.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.adsymp.ad.ASAdBannerView;
import com.android.adsymp.ad.ASAdListener;
import com.android.adsymp.core.ASConstants;
import com.android.adsymp.core.ASConstants.ASStatus;
import com.b.a.CustomEventBanner;
import com.b.a.CustomEventBannerListener;
import com.b.a.MoPubErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * MoPub custom-event banner backed by Adsymp; the MoPub listener hears whether the banner loaded
 * or failed.
 */
public class DBMopubBannerAdapter extends CustomEventBanner implements ASAdListener {

	private static final String TAG = "DBMopubBannerAdapter";
	/**
	 * Null after onInvalidate, which silences both forwarding callbacks.
	 */
	private CustomEventBannerListener bannerListener;
	/**
	 * The view handed to the listener as the loaded banner.
	 */
	private ASAdBannerView bannerView;

	@Override
	public void loadBanner(Context context,
			CustomEventBannerListener bannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		this.bannerListener = bannerListener;
		if(ASConstants.DEBUG)Log.i(TAG, "loading ad from ExampleAds with these parameters:"+serverExtras);
		// Only an Activity context fetches an ad; any other context fails the request.
		final Activity activity = context instanceof Activity ? (Activity) context : null;
		// Without an activity no ad is fetched
		if (activity == null) {
			bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}
		 bannerView = new ASAdBannerView(context, this);
		 // The server extras are copied unchanged into a new HashMap, so their keys are sent as
		 // configured.
		 bannerView.fetchAd(new HashMap<String, String>(serverExtras));
		 // Auto-refresh is switched off after fetchAd is called, not before as in the AdMob
		 // adapter.
		 bannerView.isAutoRefresh(false);

	}
	
	@Override
	public void onInvalidate() {
		bannerListener = null;
		bannerView = null;
		
	}
	@Override
	public void onReceiveBannerAd() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Receive Ad");
		// Passes the view created in loadBanner as the banner to display.
		if(bannerListener != null)bannerListener.onBannerLoaded(bannerView);
	}
	
	@Override
	public void onFailedToReceiveAd(ASStatus status) {
		if(ASConstants.DEBUG)Log.i(TAG, "on Failed to Receive Ad");
		// Only ErrorNoFill maps to NETWORK_NO_FILL; every other status, null included, becomes
		// UNSPECIFIED.
		if(bannerListener != null)bannerListener.onBannerFailed(status == ASStatus.ErrorNoFill ? MoPubErrorCode.NETWORK_NO_FILL : MoPubErrorCode.UNSPECIFIED);
	}
	
	@Override
	public void onLeaveApplication() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Leave Application");

	}
	
	@Override
	public void onDismissScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "On Dismiss Screen");
	}
	

	@Override
	public void onClick() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Click Ad");
		
	}

	@Override
	public void onReceiveInterstitialAd() {
		
	}

	@Override
	public void onFailedToReceiveInterstitialAd(ASStatus status) {
		
	}

	@Override
	public void onPresentInterstitialScreen() {
		
	}

	@Override
	public void onLeaveApplicationInterstitial() {
		
	}

	@Override
	public void onDismissInterstitialScreen() {
		
	}

	@Override
	public void onClickInterstitial() {
		
	}

}
