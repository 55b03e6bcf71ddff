/*
 * Holds two fixed integer identifiers as public static constants.
 */
package com.fendavio.pictureappslibrary;

public final class AppInfoResources {
	public static final int apk_signature = 2131427328;
	public static final int app_id = 2131427329;
}
