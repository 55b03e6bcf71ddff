/*
 * Runs on the UI thread to build the ad request, create the interstitial from the stored context
 * and site id, attach a listener proxy backed by AdListenerProxy, and start loading with the built
 * request. Load results arrive through that listener, and any exception here calls sendFailed for
 * this request.
 */
package com.torroza.android.adapter.registry;

import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.AdListenerProxy;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Proxy;

final class GAdMobGetAdTask
implements Runnable
{
	final GAdMobIntProvider provider;

	final InterstitialTask adRequest;

	final Context context;

	GAdMobGetAdTask(GAdMobIntProvider provider, InterstitialTask adRequest, Context context)
	{
		this.provider = provider;
		this.adRequest = adRequest;
		this.context = context;
	}

	@Override
	public final void run()
	{
		try
		{
			// Fills provider.request, which loadAd uses below, so it must run first.
			this.provider.buildRequest();

            String publisherId = adRequest.adTag.siteId;
            // The constructor resolved by the provider takes an Activity, so this context must be
            // one.
            provider.adInstance = provider.adConstructor.newInstance(
                            context, publisherId);

            Object adListener = Proxy.newProxyInstance(
							provider.adListenerClass.getClassLoader(),
							new Class[]{ provider.adListenerClass },
							new AdListenerProxy(provider));

            // Attached before loading so the load's callbacks reach the proxy.
            provider.setAdListenerMethod.invoke(provider.adInstance, adListener);

            provider.loadAdMethod.invoke(provider.adInstance, provider.request);
            AdLog.info("GAdMobIntProvider", "exiting getAd -- loading ad...");
		}
		catch (Exception e)
		{
			AdLog.verbose("GAdMobIntProvider", "getAd failed", e);
			provider.sendFailed(adRequest);
		}
	}
}
