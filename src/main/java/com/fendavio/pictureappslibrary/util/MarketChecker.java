package com.fendavio.pictureappslibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.fendavio.pictureappslibrary.AppInfoResources;

public final class MarketChecker {
	
	/**
	 * Checks if the app was distributed via Google Play by comparing the
	 * APK signature hash against the expected value. The result is computed
	 * only once and then kept in the preferences.
	 * 
	 * @return true if the app was distributed via Google Play, false otherwise.
	 */
	public static boolean isGoogleMarket(Context context) {
		// Mode 0 is a private preferences file. Once a value is stored it is never recomputed, so
		// a changed signature or resource needs the stored key cleared.
		SharedPreferences settings = context.getSharedPreferences("MarketUtilsPrefs", 0);
		boolean result;
		if(settings.contains("isGoogleMarket")) {
			// check if we've signature result saved
			result = settings.getBoolean("isGoogleMarket", false);
		} else {
			// nope, we check and store the result
			result = checkSignature(context);
			settings.edit().putBoolean("isGoogleMarket", result).commit();
		}
		return result;
	}

	private static boolean checkSignature(Context context) {
		// Starts at 1 so a failed lookup compares 1 against the expected resource value.
		int hashCode = 1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// Only the last signature's hash survives the loop. With several signers the earlier
			// ones are ignored.
			for (Signature sig : signatures) {
				hashCode = sig.hashCode();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Compares Signature.hashCode(), a 32-bit int, not a cryptographic digest of the
		// certificate.
		return hashCode == context.getResources().getInteger(AppInfoResources.apk_signature);
		
	}

}
