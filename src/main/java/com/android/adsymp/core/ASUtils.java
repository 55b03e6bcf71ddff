package com.android.adsymp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.preference.PreferenceManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ASUtils {
	private static final String TAG = "ASUtils";

	ASUtils() {}
	
	/**
	 * Strips a given String of C like braces which might cause problems in JS.
	 * 
	 * @param aString a string that needs braces stripping.
	 * @return String without its braces.
	 */
	public static String stripBraces(String aString) {
		// Braces are removed only when the string both starts and ends with one. Then every brace
		// inside goes too, so "{a}{b}" becomes "ab". aString must not be null.
		if(aString.startsWith("{") && aString.endsWith("}"))
			return aString.replace("{", "").replace("}", "");			
		else
			return aString;
	}	
		
	/**
	 * Returns the hexadecimal representation of the digest of the given string.
	 * Note that the specified algorithm has to be supported by the Java environment
	 * which is normally true for MD2, MD5 and SHA implementations.
	 * 
	 * @param someString a  string that has to be hashed
	 * @param algorithm the cryptographic algorithm to be used on the string
	 * @return hexadecimal representation of the digest of the given string
	 */
	public static String hash(String someString, String algorithm) {
		byte[] digest = hash(someString.getBytes(), algorithm);

		StringBuilder builder = new StringBuilder(32);
		int len = digest.length;
		String hex;
		for(int i = 0; i < len; i++) {
			// Masking with 0xFF maps signed bytes to 0..255. Single-digit values get a leading
			// zero, so byte 0x0A gives "0a" and a SHA-1 digest gives 40 characters.
			hex = Integer.toHexString(digest[i] & 0xFF);
			if(hex.length() == 1)
				builder.append('0');
			builder.append(hex);
		}
		return builder.toString();
	}

	/**
	 * Returns a digest of a byte-array from the passed algorithm.
	 * Note that the specified algorithm has to be supported by the Java environment
	 * which is normally true for MD2, MD5 and SHA implementations.
	 * 
	 * @param byteString the  byte-array that has to be hashed
	 * @param algorithm the cryptographic algorithm to be used on the string
	 * @return Hash of the given byte-array, or null if the algorithm is not available
	 */
	private static byte[] hash(byte[] byteString, String algorithm) {
		try {
			MessageDigest algo = MessageDigest.getInstance(algorithm);
			algo.reset();
			algo.update(byteString);
			return algo.digest();

		} 
		catch(NoSuchAlgorithmException nsae) {
			return null;
		}
	}

	
	/**
	 * This method joins a HashMap into a query (url) string
	 * 
	 * @param map the parameters
	 * @return query string (url)
	 */
	public static String getUrlStringFromHashMap(HashMap<String, String> map) {
		StringBuffer parameterString = new StringBuffer();

		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) it
					.next();
			// Every pair is followed by '&', so {a=1} gives "a=1&". Pair order follows HashMap
			// iteration, and keys and values are appended as given.
			parameterString.append(entry.getKey() + "=" + entry.getValue());
			parameterString.append("&");

		}
		return parameterString.toString();
	}

	/**
	 * Get User Conversion Tracking.
	 */
	public static boolean isUserConverted(Context context) {
		SharedPreferences settings = context.getSharedPreferences("AdsympPrefsFile", Context.MODE_PRIVATE);
		int count = settings.getInt("AdsympConversionTracking", 0);
		// Any nonzero stored count means converted. A count of 0 or a missing key means not
		// converted.
		return !(count ==0);
	}
	public static boolean isDevServer(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// This is read from the default shared preferences, not from AdsympPrefsFile, and it
		// defaults to false.
		return settings.getBoolean("isDevServer", false);
	}
	/**
	 * Set User Conversion Tracking.
	 */
	public static void setUserConverted(Context context) {
		// MODE_PRIVATE is 0, the same mode isUserConverted opens, so both use one file.
		SharedPreferences settings = context.getSharedPreferences("AdsympPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("AdsympConversionTracking", 1);
		editor.commit();
	}

	
	public static Drawable createThumbDrawable (boolean portrait) {
		// The eight values are x and y radii for the four corners, so each corner is rounded by
		// 15.
		float[] outR = { 15, 15, 15, 15, 15, 15, 15, 15 };
		RectF inR = new RectF(0, 0, 0, 0); 

		RoundRectShape r = new RoundRectShape(outR, inR, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
		ShapeDrawable draw = new CloseButtonDrawable(r);
		Log.i(TAG, "returning drawable");
		return draw;
	}	

}
