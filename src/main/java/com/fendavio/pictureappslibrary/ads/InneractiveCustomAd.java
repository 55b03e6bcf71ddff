/*
 * Adapts an Inneractive banner to AdMob mediation. The banner is built for the id in params and
 * attached to the activity's ad container while it loads. The anonymous listener detaches it again
 * on every answer before telling mediation. A real ad is passed on as the banner view, while both
 * a failure and the SDK's default ad are reported as no ad. destroy cleans the banner up and
 * removes it from whatever parent holds it.
 */
package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.fendavio.pictureappslibrary.ViewIds;

public class InneractiveCustomAd implements CustomEventBanner {

	private static final String LOGTAG = "InneractiveCustomAd";
	
	/**
	 * Read by the listener callbacks when they fire, not captured when the request is made, so
	 * they act on whichever banner the field holds at that time.
	 */
	InneractiveAd mIaBanner;
	
	@Override
	public void destroy() {
		if (mIaBanner != null) {
			mIaBanner.cleanUp();
			// By this point mediation may have placed the banner in its own layout, so the current
			// parent is looked up rather than the ad container.
			if (mIaBanner.getParent() instanceof ViewGroup)
				((ViewGroup) mIaBanner.getParent()).removeView(mIaBanner);
		}
		mIaBanner = null;
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label, String params,
			AdSize size, MediationAdRequest mediationRequest, Object customEventExtra) {
		Log.i(LOGTAG, "requestBannerAd() called. "+params);
		
		mIaBanner = new InneractiveAd(activity, params, InneractiveAd.IaAdType.Banner, 300);
		// Requires the activity layout to contain a ViewGroup with id ViewIds.adView; otherwise
		// the cast or the addView call below fails.
		final ViewGroup adView = (ViewGroup) activity.findViewById(ViewIds.adView);
		// The banner is attached to the activity layout while it loads. Once it answers, it is
		// removed again.
		adView.addView(mIaBanner);
		
		mIaBanner.setInneractiveListener(new InneractiveAdListener() {

			@Override
			public void onIaAdClicked() {
				Log.i(LOGTAG, "ad clicked");
				listener.onClick();
			}

			@Override
			public void onIaAdFailed() {
				Log.i(LOGTAG, "onIaAdFailed: failed to receive ad");
				adView.removeView(mIaBanner);
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onIaAdReceived() {
				Log.i(LOGTAG, "onIaAdReceived: banner ad successfully fetched");
				adView.removeView(mIaBanner); // detach so the banner does not have two parents
				listener.onReceivedAd(mIaBanner);
			}
			
			@Override
			public void onIaDefaultAdReceived() {
				Log.i(LOGTAG, "onIaDefaultAdReceived: backfilling instead");
				// A default ad is handled like a failure: the banner is detached and mediation is
				// told that no ad arrived.
				adView.removeView(mIaBanner);
				listener.onFailedToReceiveAd();
			}
			
			@Override
			public void onIaDismissScreen() {				
			}

			@Override
			public void onIaAdResizeClosed() {
			}

			@Override
			public void onIaAdResize() {
			}

			@Override
			public void onIaAdExpandClosed() {
			}

			@Override
			public void onIaAdExpand() {
			}
		} );		
	}	
}
