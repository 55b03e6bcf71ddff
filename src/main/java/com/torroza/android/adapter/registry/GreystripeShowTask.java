/*
 * Runs on the UI thread to display the fetched ad if the SDK reports one ready, then clears the
 * shared visibility flag, records the display with AdTaskManager and marks the request displayed.
 * When no ad is ready it only logs, and exceptions are logged at debug level.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.InterstitialVisibility;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.report.AdTaskManager;

final class GreystripeShowTask
implements Runnable
{
	final GreystripeIntProvider provider;

	final InterstitialTask adRequest;

	GreystripeShowTask(GreystripeIntProvider provider, InterstitialTask adRequest)
	{
		this.provider = provider;
		this.adRequest = adRequest;
	}

	@Override
	public final void run()
	{
		try
		{
			if ((Boolean) provider.isAdReadyMethod.invoke(provider.adInstance))
			{
				provider.displayMethod.invoke(provider.adInstance);
				// Cleared after display; GreystripeAdListenerHandler sets it back to true on
				// dismissal or clickthrough.
				InterstitialVisibility.setVisible(false);

				AdTaskManager.record(adRequest.rules, adRequest);

				adRequest.displayed = true;
				AdLog.info("GreystripeIntProvider", "showing...");
			}
			else
			{
				AdLog.debug("GreystripeIntProvider", "not ready to show");
			}
		}
		catch (Exception e)
		{
			AdLog.debug("GreystripeIntProvider", "display failed", e);
		}
	}
}
