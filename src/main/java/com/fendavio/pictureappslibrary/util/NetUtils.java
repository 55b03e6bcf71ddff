package com.fendavio.pictureappslibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class NetUtils {
	
	/**
	 * Checks whether there's an active, connected network.
	 * 
	 * @param context A <code>Context</code> used to access services.
	 * @return True if there is a connected network, false otherwise.
	 */
	public static boolean isNetworkConnected (Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = conMgr.getActiveNetworkInfo();
	    if (info != null) {
	        if (info.isConnected())
	            return true;
	    }
	    return false;
	}
	
	public static boolean isTablet(Context context) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Converts pixels to dp. For example, 1200 px at density 2.0 gives 600 dp.
	    int dpHeight = (int) (metrics.heightPixels / metrics.density);
	    int dpWidth = (int) (metrics.widthPixels / metrics.density);
	    // Uses the smaller side, so the result does not depend on orientation.
	    int minScreenSize = Math.min(dpHeight, dpWidth);
	    // Device counts as a tablet if the smallest width is >= 600dp.
	    return minScreenSize >= 600;
	}
	
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        // getBytes() uses the platform default charset, so non-ASCII input hashes by that
	        // encoding.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        String result = new BigInteger(1, messageDigest).toString(16);
	        // BigInteger drops leading zeros. Padding keeps the result at 32 hex digits, for
	        // example "f" becomes 31 zeros followed by "f".
	        while(result.length() < 32) {
	        	result = "0"+result;
	        }
	        return result;
	        
	    } catch (NoSuchAlgorithmException e) {
	        Log.e("MD5", e.getMessage());
	    }
	    // Returned only when MD5 is unavailable. A null input throws before this point.
	    return null;
	}
	
}
