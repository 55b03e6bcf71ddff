package com.fendavio.pictureappslibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.a.a.InterstitialListener;
import com.fendavio.pictureappslibrary.StringResources;
import com.fendavio.pictureappslibrary.ViewIds;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

/**
 * Puts the AdMob mediation banner and interstitial into the viewer. The banner's request carries
 * the device location, kept current by location updates until the viewer stops.
 */
public final class AdHelper {
	/**
	 * Static, so at most one listener is registered at a time; stopLocationUpdates removes it.
	 */
	static LocationListener locationListener;
	static InterstitialAd interstitial;

	/** Loads a banner for admob_banner_mediation_id into the activity's adView. */
	public static void setupBanner(Activity activity) {
		final AdRequest request = new AdRequest();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Drops the listener of an earlier banner before a new one registers, so updates never
		// pile up.
		stopLocationUpdates(activity);
		try {
			// This is the last known network fix, and it may be null.
			request.setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Updates change the same request object that the banner was loaded with.
					request.setLocation(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			// Updates come at most once a minute and only after 100 metres of movement.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, locationListener);
		} catch (IllegalArgumentException | SecurityException e) {
			// no network location on this device: the banner goes without one
			locationListener = null;
		}

		AdView adView = new AdView(activity, AdSize.BANNER, activity.getString(StringResources.admob_banner_mediation_id));
		((ViewGroup) activity.findViewById(ViewIds.adView)).addView(adView);
		adView.loadAd(request);
	}

	/** Ends the location updates that setupBanner started. */
	public static void stopLocationUpdates(Activity activity) {
		if (locationListener != null) {
			((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			locationListener = null;
		}
	}

	/** Loads an interstitial for admob_interstitial_mediation_id, to be shown by showInterstitial. */
	public static void setupInterstitial(Activity activity) {
		// Each call replaces the interstitial loaded before.
		interstitial = new InterstitialAd(activity, activity.getString(StringResources.admob_interstitial_mediation_id));
		interstitial.loadAd(new AdRequest());
	}

	/** Shows the interstitial that setupInterstitial loaded, once it is ready. */
	public static void showInterstitial(Activity activity, InterstitialListener listener) {
		// A call before setupInterstitial, or before the ad has loaded, shows nothing.
		if (interstitial != null && interstitial.isReady()) {
			interstitial.show();
		}
	}
}
