package com.a.a;

/**
 * The market the app was installed from.
 */
public enum g {
	/**
	 * There are only two values: h.onCreate takes AMAZON for any install that a() does not confirm
	 * as Google.
	 */
	GOOGLE, AMAZON
}
