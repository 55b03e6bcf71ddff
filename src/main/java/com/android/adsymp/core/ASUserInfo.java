package com.android.adsymp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

/** Allows access to a few device and user informations used by AS Lib.
 * 
 */
public class ASUserInfo {
	
	private static final String TAG = "ASUserInfo";
	private static final String PREFS_NAME = "UserUUID";
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Get User UUID.
	 */
	public static String getUUID(Context context){		
		// Mode 0 is private mode. This returns null until setUUID has stored a value.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("uuid", null);
	}
	
	/**
	 * Set User UUID.
	 */
	public static void setUUID(String uuid,Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uuid", uuid);
		// commit() writes synchronously, so getUUID sees the new value as soon as this returns.
		editor.commit();
	}
	/**
	 * Get User MacAddress.
	 */
	public static String getMacAddress(Context context){
		String phoneMacAddress = null;
		// Any exception here is swallowed and the result is null, so callers must handle null.
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();		
			phoneMacAddress = wifiInfo.getMacAddress();
			if(ASConstants.DEBUG){Log.i(TAG, " MacAddress : "+phoneMacAddress);};			
		} catch (Exception e) {
			if(ASConstants.DEBUG) {Log.e(TAG, "Cannot get MacAddress");};
		}
		return phoneMacAddress;
	}	
	/**
	 * Get User IMEI.
	 */
	public static String getIMEI(Context context){
		// Starts as an empty string rather than null, so a failed lookup returns "".
		String imei ="";
		try {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tManager.getDeviceId();
		} catch (Exception e) {
			if(ASConstants.DEBUG) {Log.e(TAG, "Cannot get IMEI");};
		}
		return imei;
	}
	/**
	 * Get User DeviceId.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Get User Hashed DeviceId.
	 */ 
	public static String deviceHash(Context context){
		String did = getDeviceId(context);	
		try {
			// A null Android ID falls back to the fixed value "android", so all such devices share
			// one _udid.
			if (did != null)
				did =ASUtils.hash(did,"SHA1");			
			else
				did = "android";		
			} catch (NullPointerException e) {
			if(ASConstants.DEBUG) {
				Log.e(TAG, e.getMessage());		
				}
			did = "android";
		}
		return did;
	}	
	
	/**
	 * 	 Collects the hashed device id and the MAC address with its SHA-1 hash.
	 *   
	 *   	The raw device id is only added if debug mode is enabled. 	 	 */
	public static HashMap<String, String> userInfoHashes(Context context){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("_udid", deviceHash(context));
		String rawmac=getMacAddress(context);
		String macSha1="";
		// The MAC keys are added only when a MAC was read, while _udid is always present.
		if(rawmac!=null){
			macSha1=ASUtils.hash(rawmac,"SHA1");
			hashMap.put("_macsha1", macSha1);
			hashMap.put("_macaddr", rawmac);
		}
		if(ASConstants.DEBUG)
		{ Log.i(TAG, "Raw UDID : "+getDeviceId(context));
		hashMap.put("_rawudid",getDeviceId(context));
		}
		return hashMap;
	}
	
	/**
	 * 	 Collects the UUID, hashed and raw device ids, the MAC address with its SHA-1 hash and the IMEI.
	 *   	 	 */
	public static HashMap<String, String> userInfoAll(Context context){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("_uuid", getUUID(context));
		hashMap.put("_udid", deviceHash(context));
		String rawmac=getMacAddress(context);
		String macSha1="";
		if(rawmac!=null){
			macSha1=ASUtils.hash(rawmac,"SHA1");
			hashMap.put("_macsha1", macSha1);
			hashMap.put("_macaddr", rawmac);
		}		
		// Unlike userInfoHashes, this always includes the raw device id and IMEI, and _uuid is
		// null when none was stored.
		hashMap.put("_dpid",getDeviceId(context));
		hashMap.put("_imei",getIMEI(context));
		if(ASConstants.DEBUG)
			Log.i(TAG, "Raw UDID : "+getDeviceId(context));
		return hashMap;
	}
}
