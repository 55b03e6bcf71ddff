/*
 * Picks, from the last known fixes of every provider the LocationManager lists, the one with the
 * smallest accuracy radius. It falls back to the newest fix only while no fix has beaten
 * Float.MAX_VALUE. GPS fixes stamped in the future are moved back a day before comparing.
 */
package com.torroza.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;

import java.util.List;

import com.torroza.android.ads.AdLog;

public class DefaultDeviceLocationImplementation implements DeviceLocation {
	public static final int LOC_PRECISION = 4;

	LocationManager locationManager;

	public DefaultDeviceLocationImplementation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns the most accurate last known location among all providers.
	 */
	@Override
	public Location getLocation(){

		AdLog.debug("getCoordinates start");

		Location winner = null;
		// Starting at Float.MAX_VALUE lets the first fix with any smaller accuracy win the first
		// comparison.
		float accuracy = Float.MAX_VALUE;
		long start = Long.MIN_VALUE;
		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {
			// Each branch only reads the provider's cached fix; no new location request is made.
			Location current = provider.equals(LocationManager.GPS_PROVIDER) ?
				locationManager.getLastKnownLocation(provider) :
				provider.equals(LocationManager.PASSIVE_PROVIDER) ?
					locationManager.getLastKnownLocation(provider) :
					locationManager.getLastKnownLocation(provider);

			if(current != null){
				float _accuracy = current.getAccuracy();
				long _start = current.getTime();
				// The adjusted time only steers the comparison below; the returned Location keeps
				// its own timestamp.
				if (_start > System.currentTimeMillis()){
					// GPS fixes dated after the current time are moved back one day
					if (provider.equals(LocationManager.GPS_PROVIDER))
						_start -= DateUtils.DAY_IN_MILLIS;
				}

				// A smaller value is a tighter radius, so a 20 m fix replaces a 50 m one. Strict
				// less-than keeps the earlier provider on a tie.
				if(_accuracy < accuracy){
					AdLog.debug("getCoordinates 1: " + provider);
					winner = current;
					accuracy = _accuracy;
					start = _start;
				}
				else if(accuracy == Float.MAX_VALUE && _start > start){
					AdLog.debug("getCoordinates 2: " + provider);
					winner = current;
					start = _start;
				}
			}
		}

		// Null when the provider list is empty or no provider has a cached fix.
		return winner;
	}
}
