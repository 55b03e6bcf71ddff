/*
 * Adapts a Greystripe full-screen ad to AdMob interstitial mediation in two steps. First,
 * requestInterstitialAd stores the listener, forwards any location, creates the ad for the id in
 * params and fetches it, and the SDK's fetch callbacks report success or failure to mediation.
 * Later, showInterstitial displays the stored ad, and destroy drops it.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;
import com.greystripe.sdk.GSSdkInfo;

public class GreystripeCustomInterstitialAd implements CustomEventInterstitial, GSAdListener {

	private static final String LOGTAG = "GreystripeCustomInterstitialAd";
	
	private CustomEventInterstitialListener mCeiListener;
		
	/**
	 * Holds the ad between fetch and display. It is null before the first request and after
	 * destroy, which makes showInterstitial do nothing.
	 */
	private GSFullscreenAd mInterstitial;
	
	@Override
	public void destroy() {
		mInterstitial = null;
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String params,
			MediationAdRequest mediationRequest, Object customEventExtra) {
		Log.i(LOGTAG, "requestInterstitialAd() called. "+params);
		
		// set the listener
		mCeiListener = listener;
				
		// pass the location to the greystripe sdk
		if (mediationRequest.getLocation() != null) {
			GSSdkInfo.updateLocation(mediationRequest.getLocation());
		}
		
		// create a new interstitial and fetch
		mInterstitial = new GSFullscreenAd(activity, params);
		mInterstitial.addListener(this);
		mInterstitial.fetch();
		
	}

	@Override
	public void showInterstitial() {
		Log.i(LOGTAG, "showInterstitial()");
		// Shows nothing while the ad is missing or not yet ready, so a call made before
		// onFetchedAd has no effect.
		if ((mInterstitial != null) && (mInterstitial.isAdReady())) {
			mInterstitial.display();
		}		
	}
	
	// ad fetch notifications
	@Override
	public void onFailedToFetchAd(GSAd ad, GSAdErrorCode code) {
		// Only the error code is logged; mediation is told of the failure with no reason attached.
		Log.i(LOGTAG, "onFailedToFetchAd() "+code.toString());
		mCeiListener.onFailedToReceiveAd();
	}

	@Override
	public void onFetchedAd(GSAd ad) {
		Log.i(LOGTAG, "onFetchedAd()");
		mCeiListener.onReceivedAd();
	}

	// clickthrough
	@Override
	public void onAdClickthrough(GSAd ad) {
	}

	@Override
	public void onAdCollapse(GSAd ad) {
	}

	@Override
	public void onAdDismissal(GSAd ad) {
		
	}

	@Override
	public void onAdExpansion(GSAd ad) {
		
	}

}
