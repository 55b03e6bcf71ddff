/*
 * Adapts a Torroza interstitial to AdMob mediation and serves as the SDK's location source.
 * requestInterstitialAd stores the listener and location, registers this object with
 * TorrozaAdManager and sets the impression group and features. It then turns off automatic display
 * and creates the interstitial with this object as its listener. Receive and fail callbacks report
 * the load to mediation. showInterstitial displays the stored ad, and the display and dismiss
 * callbacks become mediation's present-screen and dismiss-screen events.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaInterstitial;
import com.torroza.android.TorrozaInterstitialListener;
import com.fendavio.pictureappslibrary.StringResources;

/**
 * Torroza interstitial adapted to AdMob mediation. The location and feature settings are global to
 * the SDK and shared with TorrozaCustomAd.
 */
public class TorrozaCustomInterstitialAd implements CustomEventInterstitial, DeviceLocation, TorrozaInterstitialListener {

	private static final String LOGTAG = "TorrozaCustomInterstitialAd";
	
	private CustomEventInterstitialListener mCeiListener;
	/**
	 * The request location, possibly null, returned to the SDK through getLocation.
	 */
	private Location mLocation;
		
	private TorrozaInterstitial mInterstitial;
	
	@Override
	public void destroy() {
		// Unregisters the location source for the whole SDK, not only for this ad.
		TorrozaAdManager.setLocationAwareness(null);
		mInterstitial = null;
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String params,
			MediationAdRequest mediationRequest, Object customEventExtra) {
		Log.i(LOGTAG, "requestInterstitialAd() called. "+params);
		
		// set the listener
		mCeiListener = listener;
				
		// set the location
		mLocation = mediationRequest.getLocation();
		TorrozaAdManager.setLocationAwareness(this);
		
		// initialize the SDK
		TorrozaAdManager.addImpressionGroup(params, 
				activity.getString(StringResources.torroza_interstitial_impression_group));
		// Same feature list as the banner adapter, set again on every request.
		TorrozaAdManager.setFeatures(new String[]{"no-calendar","no-phone","no-sms"});
		
		// create new interstitial without showing it right away
		TorrozaInterstitial.setAutoDisplay(false);
		// Auto display is switched off first, as a class-wide setting, so that showing this ad
		// waits for showInterstitial.
		mInterstitial = new TorrozaInterstitial(params, activity, this);
	}

	@Override
	public void showInterstitial() {
		Log.i(LOGTAG, "showInterstitial()");
		// Only null is checked, not readiness, so display() can be reached before
		// onInterstitialReceived has fired.
		if (mInterstitial != null) {
			mInterstitial.display();
		}		
	}
	
	// ad fetch notifications
	@Override
	public void onInterstitialFailedToReceive(TorrozaInterstitial interstitial) {
		Log.i(LOGTAG, "onInterstitialFailedToReceive(): "+interstitial.getPosition());
		mCeiListener.onFailedToReceiveAd();
	}

	@Override
	public void onInterstitialReceived(TorrozaInterstitial interstitial) {
		Log.i(LOGTAG, "onInterstitialReceived(): "+interstitial.getPosition());
		mCeiListener.onReceivedAd();
	}
	
	// display and dismiss
	@Override
	public void onInterstitialDisplay(TorrozaInterstitial interstitial) {
		Log.i(LOGTAG, "onInterstitialDisplay()");
		// Relayed so mediation knows a full-screen ad now covers the app; onInterstitialDismiss
		// reports the reverse.
		mCeiListener.onPresentScreen();
	}
	
	@Override
	public void onInterstitialDismiss(TorrozaInterstitial interstitial) {
		Log.i(LOGTAG, "onInterstitialDismiss()");
		mCeiListener.onDismissScreen();
	}
	
	@Override
	public Location getLocation() {
		return mLocation;
	}

}
