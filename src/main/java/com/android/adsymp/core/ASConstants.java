package com.android.adsymp.core;

/**
 * Settings of the Adsymp SDK and the statuses of a failed ad request.
 */
public class ASConstants {

	/** Logging switch of the SDK; off unless a run turns it on. */
	public static boolean DEBUG = false;

	/** The Adsymp ad server: ads are requested from "ad", clicks reported to "click". */
	public static final String AD_SERVER_URL = "http://ads.adsymp.example:18093/";

	/** Why an ad request failed. */
	public enum ASStatus {
		/** The server refused the request (HTTP 400). */
		ErrorBadrequest,
		/** The server could not be reached or failed to answer. */
		ErrorNetwork,
		/** The server has no ad for the request. */
		ErrorNoFill
	}
}
