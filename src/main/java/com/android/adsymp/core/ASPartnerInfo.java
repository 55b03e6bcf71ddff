package com.android.adsymp.core;

import java.util.HashMap;

public class ASPartnerInfo {
	private static final String TAG = "ASPartnerInfo";

	/**
	 * Partner information sent along with ad requests.
	 * _aid	=	App ID.
	 * _sv	=	SDK Version.
	 * _pid	=	Partner ID.
	 * _psign	=	Partner Signature Key.
	 */
	public static HashMap partnerInfo ()
	{
		// A new map is built on every call, so callers may add request parameters without changing
		// later results.
		HashMap<String, String> partnerInfo=new HashMap<String, String>();
		partnerInfo.put("_pid", "1000");
		partnerInfo.put("_psign", "YOUR_PARTNER_SIGNATURE");
		partnerInfo.put("_aid", "XXXXX");
		partnerInfo.put("_sv", "2.6.0");
		return partnerInfo;
	}
}
