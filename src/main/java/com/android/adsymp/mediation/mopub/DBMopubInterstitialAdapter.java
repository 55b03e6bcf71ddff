/*
 * loadInterstitial stores the listener and activity, then has an ASAdBannerView fetch with the
 * server extras as parameters. showInterstitial starts ASAdActivity with the view's base URL, data
 * and click URL. Both the view and the stored activity come from loadInterstitial, so it must run
 * first with an Activity context. ASAdActivity reaches this adapter through its static listener
 * field, so dismissal comes back here and is forwarded to the custom-event listener. Banner
 * callbacks are empty, and present, leave and click events are only logged.
 */
package com.android.adsymp.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.adsymp.ad.ASAdActivity;
import com.android.adsymp.ad.ASAdBannerView;
import com.android.adsymp.ad.ASAdListener;
import com.android.adsymp.core.ASConstants;
import com.android.adsymp.core.ASConstants.ASStatus;
import com.b.a.CustomEventInterstitial;
import com.b.a.CustomEventInterstitialListener;
import com.b.a.MoPubErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * MoPub custom-event interstitial backed by Adsymp; the stored MoPub listener hears whether the
 * interstitial loaded or failed and when it is dismissed, the other callbacks are only logged.
 */
public class DBMopubInterstitialAdapter extends CustomEventInterstitial implements ASAdListener {
	
	private static final String TAG = "DBMopubInterstitialAdapter";
	/**
	 * Null after onInvalidate, so load, failure and dismiss events are then dropped.
	 */
	private CustomEventInterstitialListener mInterstitialListener;
	/**
	 * Holds the fetched interstitial content that showInterstitial passes to ASAdActivity.
	 */
	private ASAdBannerView interstitialView;
	/**
	 * Kept across loads and not cleared by onInvalidate; set only when the context is an Activity.
	 */
	private Activity activity;

	@Override
	public void loadInterstitial(Context context,
			CustomEventInterstitialListener mInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		this.mInterstitialListener = mInterstitialListener;
		if(ASConstants.DEBUG)Log.i(TAG, "loading interstitial from ExampleAds with these parameters:"+serverExtras);
		if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Without an activity no interstitial is fetched
        if (activity == null) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        interstitialView = new ASAdBannerView(context,this);
		// Server extras are copied unchanged into a new map, so their keys are sent as configured.
		interstitialView.fetchInterstitialAd(new HashMap<String, String>(serverExtras));
		interstitialView.isAutoRefresh(false);
	}

	@Override
	public void showInterstitial() {
		// Does nothing before a load or after onInvalidate.
		if(this.interstitialView!=null){
			if(ASConstants.DEBUG)Log.i(TAG, "shown interstitial from ExampleAds");
			
            // ASAdActivity sends its callbacks to whichever adapter set this static field last,
            // which makes onDismissInterstitialScreen reachable.
            ASAdActivity.interStititalAdListener = this;
			Intent intent = new Intent(this.activity.getBaseContext(),ASAdActivity.class);
			intent.putExtra("baseURL", this.interstitialView.getBaseURL());
			intent.putExtra("data", this.interstitialView.getData());
			intent.putExtra("clickURL", this.interstitialView.getClickURL(null));
			this.activity.startActivity(intent);
            // Presentation is logged as soon as the activity is started; the custom-event listener
            // hears nothing of it.
            onPresentInterstitialScreen();
		}
		
	}

	@Override
	public void onInvalidate() {
		mInterstitialListener = null;
		interstitialView = null;
		
	}

	@Override
	public void onReceiveBannerAd() {
		
	}

	@Override
	public void onFailedToReceiveAd(ASStatus status) {
		
	}

	@Override
	public void onReceiveInterstitialAd() {
		if(ASConstants.DEBUG)Log.i(TAG, "on receive Interstitial");
		if(mInterstitialListener != null)mInterstitialListener.onInterstitialLoaded();

	}

	@Override
	public void onFailedToReceiveInterstitialAd(ASStatus status) {
		if(ASConstants.DEBUG)Log.i(TAG, "on Failed to Receive Interstitial Ad");
		// Only ErrorNoFill maps to NETWORK_NO_FILL; any other status, null included, becomes
		// UNSPECIFIED.
		if(mInterstitialListener != null)mInterstitialListener.onInterstitialFailed(status == ASStatus.ErrorNoFill ? MoPubErrorCode.NETWORK_NO_FILL : MoPubErrorCode.UNSPECIFIED);

	}

	@Override
	public void onPresentInterstitialScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "on present Interstitial");

	}

	@Override
	public void onLeaveApplication() {
		
	}

	@Override
	public void onLeaveApplicationInterstitial() {
		if(ASConstants.DEBUG)Log.i(TAG, "on leave application Interstitial");

	}

	@Override
	public void onDismissInterstitialScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "on dismiss screen Interstitial");
		// Closing the ASAdActivity screen is reported as the interstitial being dismissed.
		if(mInterstitialListener != null)mInterstitialListener.onInterstitialDismissed();

	}

	@Override
	public void onDismissScreen() {
		
	}

	@Override
	public void onClickInterstitial() {
		if(ASConstants.DEBUG)Log.i(TAG, "on click Interstitial");
		

	}

	@Override
	public void onClick() {
		
	}

}
