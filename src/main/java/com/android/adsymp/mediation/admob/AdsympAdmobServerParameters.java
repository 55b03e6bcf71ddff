/*
 * Three server-configured values, filled by parameter name and copied into the fetch map under the
 * same keys.
 */
package com.android.adsymp.mediation.admob;

import com.google.ads.mediation.MediationServerParameters;

public class AdsympAdmobServerParameters extends
		MediationServerParameters {

	@MediationServerParameters.Parameter(name="_pid")
	public String partnerId;
	
	@MediationServerParameters.Parameter(name="_psign")
	public String partnerSignature;
	
	@MediationServerParameters.Parameter(name="_aid")
	public String appId;
}
