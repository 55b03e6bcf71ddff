package com.android.adsymp.ad;

import com.android.adsymp.core.ASConstants.ASStatus;

/**
 * Callbacks for banner and interstitial ad events. Banner and interstitial each have their own
 * receive, failure, dismiss, click and leave-application methods, so an implementation must
 * provide all of them even if it shows only one kind of ad.
 */
public interface ASAdListener {

	
	/**
	 * Called when an Ad succeeds in fetching Banner Ads from the server.
	 */
	public void onReceiveBannerAd();

	/**
	 * Called when an Ad succeeds in fetching Interstitial Ad.
	 */
	public void onReceiveInterstitialAd();

	/**
	 * Called if an Ad fails to fetch Banner ad.
	 */
	public void onFailedToReceiveAd(ASStatus errorCode);

	/**
	 * Called if an Ad fails to fetch Interstitial ad.
	 */
	public void onFailedToReceiveInterstitialAd(ASStatus errorCode);

	/**
	 * Called when a Banner Ad is clicked.
	 */
	public void onClick();

	/**
	 * Called when a Banner Ad screen is dismissed.
	 */
	public void onDismissScreen();

	/**
	 * Called when an Interstitial Ad is dismissed.
	 */
	public void onDismissInterstitialScreen();

	/**
	 * Called when a Banner Ad causes the user to
	 * leave the application. Your activity is
	 * about to lose focus.
	 */
	public void onLeaveApplication();
	
	/**
	 * Called when an Interstitial Ad causes the user to
	 * leave the application. Your activity is
	 * about to lose focus.
	 */
	public void onLeaveApplicationInterstitial();
	
	
	/**
	 * Called when an Interstitial Ad is about to be shown onscreen.
	 */
	public void onPresentInterstitialScreen();
	
	
	/**
	 * Called when an Interstitial Ad is clicked.
	 */
	public void onClickInterstitial();

}
