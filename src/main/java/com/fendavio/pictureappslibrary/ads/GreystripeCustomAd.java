/*
 * Adapts a Greystripe banner to AdMob custom-event mediation. requestBannerAd keeps the mediation
 * listener and hands any request location to the SDK. It then builds a banner view for the ad unit
 * id in params, registers this object as its listener and starts a load. The SDK answers through
 * onFetchedAd, onFailedToFetchAd or onAdClickthrough, each of which relays to the kept listener;
 * expansion, collapse and dismissal events are ignored.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.greystripe.sdk.GSSdkInfo;

public class GreystripeCustomAd implements CustomEventBanner, GSAdListener {

	private static final String LOGTAG = "GreystripeCustomAd";
	
	/**
	 * Set on every request and read by the SDK callbacks, so requestBannerAd must run before any
	 * of them fire.
	 */
	private CustomEventBannerListener mCebListener;
		
	@Override
	public void destroy() {
		
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String params,
			AdSize size, MediationAdRequest mediationRequest, Object customEventExtra) {
		Log.i(LOGTAG, "requestBannerAd() called. "+params);
		
		// set the listener
		mCebListener = listener;
				
		// banner height in pixels
		int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
		
		// pass the location to the greystripe sdk
		if (mediationRequest.getLocation() != null) {
			GSSdkInfo.updateLocation(mediationRequest.getLocation());
		}
		
		GSMobileBannerAdView gsBannerAdView = new GSMobileBannerAdView(activity, params);
		// Width fills the parent, and height is the 50dp converted above, e.g. 100 px at density
		// 2.0 or 75 px at density 1.5.
		gsBannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx));
		// The listener is added before refresh() so the first fetch result reaches this adapter.
		gsBannerAdView.addListener(this);
		gsBannerAdView.refresh();
	}
	
	@Override
	public void onFetchedAd(GSAd ad) {
		Log.i(LOGTAG, "onFetchedAd: banner ad successfully fetched");
		// The fetched GSAd is handed to mediation by casting it to View, which fits the banner
		// view built in requestBannerAd.
		mCebListener.onReceivedAd((View) ad);
	}

	@Override
	public void onFailedToFetchAd(GSAd ad, GSAdErrorCode code) {
		Log.i(LOGTAG, "onFailedtoFetchAd: failed to receive ad");
		mCebListener.onFailedToReceiveAd();
	}
	
	@Override
	public void onAdClickthrough(GSAd ad) {
		Log.i(LOGTAG, "ad clicked");
		mCebListener.onClick();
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
