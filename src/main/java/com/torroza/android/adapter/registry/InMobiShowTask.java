/*
 * Runs on the UI thread to show the interstitial only when its state is READY, recording the
 * display with AdTaskManager and marking the request displayed. Any other state is only logged,
 * and exceptions are logged at debug level.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.report.AdTaskManager;

final class InMobiShowTask
implements Runnable
{
	final InMobiIntProvider provider;

	final InterstitialTask adRequest;

	InMobiShowTask(InMobiIntProvider provider, InterstitialTask adRequest)
	{
		this.provider = provider;
		this.adRequest = adRequest;
	}

	@Override
	public final void run()
	{
		try
		{
            // Uses the same string test as InMobiGetAdTask, so a state whose string form differs
            // from READY, even only in case, counts as not ready.
            if (provider.getStateMethod.invoke(provider.adInstance).toString().equals("READY"))
			{
				provider.showMethod.invoke(provider.adInstance);

				AdTaskManager.record(adRequest.rules, adRequest);

				adRequest.displayed = true;
				AdLog.info("InMobiIntProvider", "displaying...");
			}
			else
			{
				AdLog.info("InMobiIntProvider", "not ready to display");
			}
		}
		catch (Exception e)
		{
			AdLog.debug("InMobiIntProvider", "display failed", e);
		}
	}
}
