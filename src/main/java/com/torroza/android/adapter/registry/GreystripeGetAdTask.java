/*
 * Runs on the UI thread to create the fullscreen ad object, register a listener proxy backed by
 * GreystripeAdListenerHandler, and start a fetch. Fetch outcomes arrive through that listener, and
 * any exception here calls sendFailed for this request.
 */
package com.torroza.android.adapter.registry;

import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Proxy;

final class GreystripeGetAdTask
implements Runnable
{
	final GreystripeIntProvider provider;

	final Context context;

	final InterstitialTask adRequest;

	GreystripeGetAdTask(GreystripeIntProvider provider, Context context, InterstitialTask adRequest)
	{
		this.provider = provider;
		this.context = context;
		this.adRequest = adRequest;
	}

	@Override
	public final void run()
	{
		try
		{
            AdLog.info("GreystripeIntProvider", "starting getAd thread");
            provider.adInstance = provider.adConstructor.newInstance(
							context, "YOUR_GREYSTRIPE_APP_ID");

            // Both the ad object and the proxy are stored on the provider, because release needs
            // them to remove the listener.
            provider.adListener = Proxy.newProxyInstance(
							provider.listenerClass.getClassLoader(),
							new Class[]{ provider.listenerClass },
							new GreystripeAdListenerHandler(provider));

            // Registered before fetch so the fetch's callbacks reach the handler.
            provider.addListenerMethod.invoke(provider.adInstance, provider.adListener);

            provider.fetchMethod.invoke(provider.adInstance);
            AdLog.info("GreystripeIntProvider", "exiting getAd");
		}
		catch (Exception e)
		{
			AdLog.debug("GreystripeIntProvider", "getAd failed", e);
			provider.sendFailed(adRequest);
		}
	}
}
