/*
 * Adapts a Torroza banner to AdMob mediation and acts as the SDK's location source.
 * requestBannerAd stores the listener and the request location, registers this object with
 * TorrozaAdManager and sets the impression group and feature list. It then creates a view for the
 * id in params and calls rollover() on it. The view's receive and fail callbacks relay to
 * mediation, and destroy unregisters the location source.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.fendavio.pictureappslibrary.StringResources;

/**
 * Torroza banner adapted to AdMob mediation. It also supplies the request's location to the SDK
 * through DeviceLocation.
 */
public class TorrozaCustomAd implements CustomEventBanner, DeviceLocation, TorrozaAdViewListener {

	private static final String LOGTAG = "TorrozaCustomAd";
	
	private CustomEventBannerListener mCebListener;
	/**
	 * Null when the request carries no location; getLocation returns it as is.
	 */
	private Location mLocation;
		
	@Override
	public void destroy() {
		TorrozaAdManager.setLocationAwareness(null);
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String params,
			AdSize size, MediationAdRequest mediationRequest, Object customEventExtra) {
		Log.i(LOGTAG, "requestBannerAd() called. "+params);
		
		// set the listener
		mCebListener = listener;
				
		// set the location
		mLocation = mediationRequest.getLocation();
		// This is a static registration on TorrozaAdManager, shared with the interstitial adapter,
		// so destroy on either adapter sets it back to null.
		TorrozaAdManager.setLocationAwareness(this);
		
		// initialize the SDK
		TorrozaAdManager.addImpressionGroup(params, 
				activity.getString(StringResources.torroza_banner_impression_group));
		TorrozaAdManager.setFeatures(new String[]{"no-calendar","no-phone","no-sms"});
		
		TorrozaAdView torrozaAdView = new TorrozaAdView(params, activity);
		// The listener is set before rollover() so callbacks the view fires from then on reach
		// this adapter.
		torrozaAdView.setListener(this);
		torrozaAdView.setRefreshInterval(0);
		torrozaAdView.rollover();
	}

	@Override
	public void onReceiveAd(TorrozaAdView torrozaAdView) {
		Log.i(LOGTAG, "onReceiveAd: "+torrozaAdView.getPosition());
		// The Torroza view itself is passed to mediation as the banner.
		mCebListener.onReceivedAd(torrozaAdView);
	}
	
	@Override
	public void onFailedToReceiveAd(TorrozaAdView torrozaAdView) {
		Log.i(LOGTAG, "onFailedToReceiveAd: "+torrozaAdView.getPosition());
		mCebListener.onFailedToReceiveAd();
	}
	
	@Override
	public Location getLocation() {
		return mLocation;
	}
	
	@Override
	public void onHide(TorrozaAdView torrozaAdView) {
		
	}

	@Override
	public void onDismissScreen(TorrozaAdView torrozaAdView) {
		
	}

	@Override
	public void onPresentScreen(TorrozaAdView torrozaAdView) {
		
	}

	@Override
	public void onResize(TorrozaAdView torrozaAdView, int width, int height) {
		
	}
}
