/*
 * Runs on the UI thread to create the interstitial for the request's site id and attach a listener
 * proxy backed by InterstitialListenerProxy. If the ad is already in the READY state it reports
 * sendStart straight away; otherwise it builds a request and loads a new ad. Results on the load
 * path arrive through the listener, and any exception calls sendFailed.
 */
package com.torroza.android.adapter.registry;

import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Proxy;

final class InMobiGetAdTask
implements Runnable
{
	final InMobiIntProvider provider;

	final InterstitialTask adRequest;

	final Context context;

	InMobiGetAdTask(InMobiIntProvider provider, InterstitialTask adRequest, Context context)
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
			AdLog.info("InMobiIntProvider", "starting getAd thread");

            String publisherId = adRequest.adTag.siteId;

            // The resolved constructor takes an Activity, so this context must be one.
            provider.adInstance = provider.adConstructor.newInstance(context, publisherId);

            // Stored on the provider next to adInstance.
            provider.adListener = Proxy.newProxyInstance(
							provider.listenerClass.getClassLoader(),
							new Class[]{ provider.listenerClass },
							new InterstitialListenerProxy(provider, (byte) 0));

            // Set before the state check and the load so load callbacks reach the proxy.
            provider.setListenerMethod.invoke(provider.adInstance, provider.adListener);

            // an ad may already be loaded; otherwise request a new one
            if (provider.getStateMethod.invoke(provider.adInstance).toString().equals("READY"))
            {
                // Reached only when getState's string form is exactly READY; the request is
                // reported started without a new load.
                AdLog.info("InMobiIntProvider", "ad is already available");
                provider.sendStart(adRequest);
            }
            else
            {
                // Fills provider.request, which loadNewAd needs, so it runs right before the load.
                provider.buildRequest();
                provider.loadNewAdMethod.invoke(provider.adInstance, provider.request);
                AdLog.info("InMobiIntProvider", "loading ad...");
            }

			AdLog.info("InMobiIntProvider", "exiting getAd");
		} catch (Exception e) {
			AdLog.debug("InMobiIntProvider", "getAd failed", e);
			provider.sendFailed(adRequest);
		}
	}
}
