/*
 * Bridges the Google Ads mediation banner and interstitial interfaces to an ASAdBannerView.
 * requestBannerAd or requestInterstitialAd stores the matching mediation listener and builds a
 * string parameter map from the server parameters, the ad size and the request's targeting data.
 * It then starts a fetch with auto-refresh off. The view answers through the ASAdListener methods,
 * which forward to whichever mediation listener is stored and map ASStatus failures to ErrorCode
 * values. Both ad kinds share the one bannerView field, so the latest request replaces the view.
 * showInterstitial launches ASAdActivity with the fetched content, and destroy drops the listeners
 * and the view.
 */
package com.android.adsymp.mediation.admob;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.android.adsymp.ad.ASAdActivity;
import com.android.adsymp.ad.ASAdBannerView;
import com.android.adsymp.ad.ASAdListener;
import com.android.adsymp.core.ASConstants;
import com.android.adsymp.core.ASConstants.ASStatus;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;

import java.util.HashMap;
import java.util.Set;

public final class AdsympAdmobAdapter implements ASAdListener, MediationBannerAdapter<AdsympAdmobExtras,AdsympAdmobServerParameters>,MediationInterstitialAdapter<AdsympAdmobExtras,AdsympAdmobServerParameters> {

	private static final String TAG = "AdsympAdapter";
	/**
	 * Set by requestBannerAd; every banner callback checks it for null, so callbacks after destroy
	 * reach nobody.
	 */
	private MediationBannerListener bannerListener;
	/**
	 * Set by requestInterstitialAd; interstitial callbacks are forwarded only while it is
	 * non-null.
	 */
	private MediationInterstitialListener interstitialListener;
	/**
	 * View of the most recent request, banner or interstitial; showInterstitial reads its base
	 * URL, data and click URL.
	 */
	private ASAdBannerView bannerView;
	/**
	 * Set only by requestInterstitialAd; showInterstitial needs it to build and start the intent.
	 */
	private Activity activity;
	/**
	 * Created on each banner request to hold the banner view, and returned by getBannerView.
	 */
	private FrameLayout frameLayout;

	/**
	 * Class the mediation layer instantiates for this network's extras.
	 */
	@Override
	public final Class<AdsympAdmobExtras> getAdditionalParametersType() {
		return AdsympAdmobExtras.class;
	}
	/**
	 * Class whose annotated fields the mediation layer fills from the server configuration.
	 */
	@Override
	public final Class<AdsympAdmobServerParameters> getServerParametersType() {
		return AdsympAdmobServerParameters.class;
	}
	@Override
	public final void requestBannerAd(
			MediationBannerListener bannerListener, Activity activity,
			AdsympAdmobServerParameters serverParameters, AdSize adSize,
			MediationAdRequest mediationAdRequest, AdsympAdmobExtras extras) {

		this.bannerListener = bannerListener;
		this.bannerView = new ASAdBannerView(activity, this);
		if(ASConstants.DEBUG)Log.i(TAG, "fetching ad");		
		// The three server values go in under the same keys they are configured with; a missing
		// value is stored as null, which HashMap allows.
		HashMap<String, String> adParamsHashMap = new HashMap<String, String>();
		adParamsHashMap.put("_pid", serverParameters.partnerId);
		adParamsHashMap.put("_psign", serverParameters.partnerSignature);
		adParamsHashMap.put("_aid", serverParameters.appId);
		this.frameLayout = new FrameLayout(activity);
		// Without a size no _adh or _adw entry is sent; for example, a 320x50 size gives _adh "50"
		// and _adw "320".
		if(adSize != null){
			adParamsHashMap.put("_adh", Integer.toString(adSize.getHeight()));
			adParamsHashMap.put("_adw", Integer.toString(adSize.getWidth()));
		}
		getExtraParams(adParamsHashMap,mediationAdRequest);
		this.bannerView.isAutoRefresh(false);
		this.bannerView.fetchAd(adParamsHashMap);
		// The banner sits inside frameLayout, which is the view handed back to the mediation
		// layer.
		this.frameLayout.addView(bannerView);
	}

	@Override
	public final void onReceiveBannerAd() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Receive Ad");
		if(this.bannerListener != null)this.bannerListener.onReceivedAd(this);
	}
	@Override
	public final void onFailedToReceiveAd(ASStatus status) {
		if(ASConstants.DEBUG)Log.i(TAG, "on Failed to Receive Ad");
		if(this.bannerListener != null){
			// ErrorBadrequest maps to INVALID_REQUEST, ErrorNetwork to NETWORK_ERROR and
			// ErrorNoFill to NO_FILL; any other status, null included, becomes INTERNAL_ERROR.
			if(status == ASStatus.ErrorBadrequest)this.bannerListener.onFailedToReceiveAd(this,ErrorCode.INVALID_REQUEST);
			else if((status == ASStatus.ErrorNetwork))this.bannerListener.onFailedToReceiveAd(this, ErrorCode.NETWORK_ERROR);
			else if(status == ASStatus.ErrorNoFill)this.bannerListener.onFailedToReceiveAd(this, ErrorCode.NO_FILL);
			else this.bannerListener.onFailedToReceiveAd(this, ErrorCode.INTERNAL_ERROR);
		}
	}
	@Override
	public final void onLeaveApplication() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Leave Application");
		if(this.bannerListener != null)this.bannerListener.onLeaveApplication(this);

	}
	@Override
	public final void onDismissScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "On Dismiss Screen");
		if(this.bannerListener != null)this.bannerListener.onDismissScreen(this);
	}
	@Override
	public final void onClick() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Click Ad");
		if(this.bannerListener != null){
			// A click is reported as a click and then as a presented screen, in that order.
			this.bannerListener.onClick(this);
			this.bannerListener.onPresentScreen(this);
		}

	}
	@Override
	public final void onReceiveInterstitialAd() {
		if(ASConstants.DEBUG)Log.i(TAG, "on Receive Interstitial Ad");
		if(this.interstitialListener != null)this.interstitialListener.onReceivedAd(this);

	}
	@Override
	public final void onFailedToReceiveInterstitialAd(ASStatus status) {
		if(ASConstants.DEBUG)Log.i(TAG, "on Failed to Receive Interstitial Ad");
		if(this.interstitialListener != null){
			// Same status mapping as the banner failure path, sent to the interstitial listener.
			if(status == ASStatus.ErrorBadrequest)this.interstitialListener.onFailedToReceiveAd(this,ErrorCode.INVALID_REQUEST);
			else if((status == ASStatus.ErrorNetwork))this.interstitialListener.onFailedToReceiveAd(this, ErrorCode.NETWORK_ERROR);
			else if(status == ASStatus.ErrorNoFill)this.interstitialListener.onFailedToReceiveAd(this, ErrorCode.NO_FILL);
			else this.interstitialListener.onFailedToReceiveAd(this, ErrorCode.INTERNAL_ERROR);
		}
	}
	@Override
	public final void onPresentInterstitialScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "on present screen Interstitial");
		if(this.interstitialListener != null)this.interstitialListener.onPresentScreen(this);
		
	}
	@Override
	public final void onLeaveApplicationInterstitial() {
		if(ASConstants.DEBUG)Log.i(TAG, "on leave application Interstitial");
		if(this.interstitialListener != null)this.interstitialListener.onLeaveApplication(this);
	}
	@Override
	public final void onDismissInterstitialScreen() {
		if(ASConstants.DEBUG)Log.i(TAG, "on dismiss screen Interstitial");
		if(this.interstitialListener != null)this.interstitialListener.onDismissScreen(this);
	}
	@Override
	public final void onClickInterstitial() {
		if(ASConstants.DEBUG)Log.i(TAG, "on click Interstitial");
		
	}
	@Override
	public final void requestInterstitialAd(
			MediationInterstitialListener interstitialListener,
			Activity activity, AdsympAdmobServerParameters serverParameters,
			MediationAdRequest mediationAdRequest, AdsympAdmobExtras extras) {
		this.interstitialListener = interstitialListener;
		this.activity = activity;
		// Assigning here replaces any view left by an earlier banner request, since both kinds
		// share this field.
		this.bannerView = new ASAdBannerView(activity, this);
		HashMap<String, String> adParamsHashMap = new HashMap<String, String>();
		adParamsHashMap.put("_pid", serverParameters.partnerId);
		adParamsHashMap.put("_psign", serverParameters.partnerSignature);
		adParamsHashMap.put("_aid", serverParameters.appId);
		// Interstitials are always requested at a fixed height of 480 and width of 320, whatever
		// the device size.
		adParamsHashMap.put("_adh", Integer.toString(480));
		adParamsHashMap.put("_adw", Integer.toString(320));
		getExtraParams(adParamsHashMap,mediationAdRequest);
		this.bannerView.isAutoRefresh(false);
		this.bannerView.fetchInterstitialAd(adParamsHashMap);

	}
	@Override
	public final void showInterstitial() {
		// Nothing happens unless a request has run and destroy has not cleared the view.
		if(this.bannerView!=null){
			
			// The static field lets ASAdActivity send its interstitial callbacks back to this
			// adapter; the adapter that shows last is the one it reaches.
			ASAdActivity.interStititalAdListener = this;
			Intent intent = new Intent(this.activity.getBaseContext(),ASAdActivity.class);
			intent.putExtra("baseURL", this.bannerView.getBaseURL());
			intent.putExtra("data", this.bannerView.getData());
			intent.putExtra("clickURL", this.bannerView.getClickURL(null));
			this.activity.startActivity(intent);
			// The present-screen event is reported as soon as the activity is started.
			this.onPresentInterstitialScreen();
		}		
	}
	@Override
	public final void destroy() {
		// After this, view callbacks find null listeners and are only logged; frameLayout and
		// activity are kept.
		bannerListener = null;
		interstitialListener = null;
		bannerView = null;

	}
	
	@Override
	public final View getBannerView() {
		// Null until a banner has been requested.
		return this.frameLayout;
	}
	/**
	 * Copies targeting data from the mediation request into the fetch map; a null request adds
	 * nothing.
	 */
	private void getExtraParams(HashMap<String,String> adParamsHashMap,MediationAdRequest mediationAdRequest){
		if(mediationAdRequest != null){
			Set<String> keywordsSet;
			// Each keyword is followed by a comma, so {"a","b"} gives "a,b," in set iteration
			// order, and no keywords give "", which is still sent.
			String keywords = "";
			if( (keywordsSet = mediationAdRequest.getKeywords())!= null){
				for(String keyword:keywordsSet){
					keywords += keyword+",";
				}
			}
			adParamsHashMap.put("_kw", keywords);
			// getYear on a Date returns the year minus 1900, so 1900 is added back: a birthday in
			// 1990 is sent as "1990".
			if(mediationAdRequest.getBirthday()!= null)adParamsHashMap.put("_dyob", Integer.toString(mediationAdRequest.getBirthday().getYear() + 1900));
			// Gender is sent as its enum constant name.
			if(mediationAdRequest.getGender()!= null)adParamsHashMap.put("_dgen", mediationAdRequest.getGender().name());
			// Sent as "latitude,longitude,altitude", for example "37.4,-122.1,0.0".
			if(mediationAdRequest.getLocation()!= null)adParamsHashMap.put("_geo", Double.toString(mediationAdRequest.getLocation().getLatitude())+","+Double.toString(mediationAdRequest.getLocation().getLongitude())+","+Double.toString(mediationAdRequest.getLocation().getAltitude()));

		}
	}

}
