/*
 * Runs on the UI thread, posted by the provider's release, to stop any ad load in progress on the
 * provider's ad instance; a failure is logged at verbose level and otherwise ignored.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;

final class GAdMobCancelTask
implements Runnable
{
	final GAdMobIntProvider provider;

	GAdMobCancelTask(GAdMobIntProvider provider)
	{
		this.provider = provider;
	}

	@Override
	public final void run()
	{
		try
		{
			provider.stopLoadingMethod.invoke(provider.adInstance);
			AdLog.info("GAdMobIntProvider", "stoppping load...");
		}
		catch (Exception e)
		{
			AdLog.verbose("GAdMobIntProvider", "stoppping load failed", e);
		}
	}
}
