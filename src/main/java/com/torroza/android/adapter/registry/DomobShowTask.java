/*
 * Runs on the UI thread to show the loaded interstitial only if the SDK reports it ready, then
 * records the display with AdTaskManager and marks the request displayed. When the ad is not ready
 * nothing happens, and errors are only logged.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.report.AdTaskManager;

final class DomobShowTask
implements Runnable
{
	final DomobIntProvider provider;

	final InterstitialTask adRequest;

	DomobShowTask(DomobIntProvider provider, InterstitialTask adRequest)
	{
		this.provider = provider;
		this.adRequest = adRequest;
	}

	@Override
	public final void run()
	{
		try
		{
            // The reflective result is a boxed Boolean that is unboxed for the test.
            if ((Boolean) provider.isReadyMethod.invoke(provider.adInstance))
            {
                provider.showAdMethod.invoke(provider.adInstance, (Activity) provider.context);

                AdTaskManager.record(adRequest.rules, adRequest);

                adRequest.displayed = true;
                AdLog.info("DomobIntProvider", "showing...");
            }
        }
		catch (Exception e)
		{
			AdLog.debug("DomobIntProvider", "display failed", e);
		}
	}
}
