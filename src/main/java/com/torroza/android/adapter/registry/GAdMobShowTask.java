/*
 * Runs on the UI thread to show the interstitial only when the SDK reports it ready, recording the
 * display with AdTaskManager and setting the request's displayed flag. Otherwise it logs and
 * leaves the request unchanged, and exceptions are logged at verbose level.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.report.AdTaskManager;

final class GAdMobShowTask
implements Runnable
{
	final GAdMobIntProvider provider;

	final InterstitialTask adRequest;

	GAdMobShowTask(GAdMobIntProvider provider, InterstitialTask adRequest)
	{
		this.provider = provider;
		this.adRequest = adRequest;
	}

	@Override
	public final void run()
	{
		try
		{
			// isReady's result comes back boxed and is unboxed here.
			if ((Boolean) provider.isReadyMethod.invoke(provider.adInstance))
			{
				provider.showMethod.invoke(provider.adInstance);

				AdTaskManager.record(adRequest.rules, adRequest);

				adRequest.displayed = true;
				AdLog.info("GAdMobIntProvider", "displaying...");
			}
			else
			{
				AdLog.info("GAdMobIntProvider", "not ready to display");
			}
		}
		catch (Exception e)
		{
			AdLog.verbose("GAdMobIntProvider", "display failed", e);
		}
	}
}
