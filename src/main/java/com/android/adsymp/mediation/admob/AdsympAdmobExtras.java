/*
 * Empty network-extras type; it carries no settings.
 */
package com.android.adsymp.mediation.admob;

import com.google.ads.mediation.NetworkExtras;

public final class AdsympAdmobExtras implements NetworkExtras {
	
}
