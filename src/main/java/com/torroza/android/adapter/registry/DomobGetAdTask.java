/*
 * Runs on the UI thread, posted by the provider's getAd, to build the SDK interstitial by
 * reflection, attach a listener proxy, pass on any targeting values from the ad manager and start
 * a load. Load results come back later through DomobAdListenerHandler. This task itself only
 * reports failure, calling sendFailed when any step throws.
 */
package com.torroza.android.adapter.registry;

import android.content.Context;
import android.text.format.DateFormat;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Proxy;
import java.util.GregorianCalendar;

final class DomobGetAdTask
implements Runnable
{
	final DomobIntProvider provider;

	final InterstitialTask adRequest;

	final Context context;

	DomobGetAdTask(DomobIntProvider provider, InterstitialTask adRequest, Context context)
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
			AdLog.info("DomobIntProvider", "starting getAd thread");

            String publisherId = adRequest.adTag.siteId;

            // the SDK exposes the interstitial size as a static field
            provider.interstitialSizeField = provider.adClass.getField("INTERSITIAL_SIZE_300X250");
            String interstitialSize = (String) provider.interstitialSizeField.get(null);
            // Arguments match the four-parameter constructor looked up by the provider: context,
            // site id, ad space id, then the size string read from the static field.
            provider.adInstance = provider.adConstructor.newInstance(context, publisherId, adRequest.adTag.adSpaceId, interstitialSize);

            // Stored on the provider; the handler forwards every callback to that same provider.
            provider.adListener = Proxy.newProxyInstance(
								provider.listenerClass.getClassLoader(),
								new Class[]{ provider.listenerClass },
								new DomobAdListenerHandler(provider));

			// Set before loading so that callbacks raised by the load reach the handler.
			provider.setListenerMethod.invoke(provider.adInstance,
					provider.adListener);

			// Each targeting value is optional, and a null value skips its setter.
			String keywords = TorrozaAdManager.getKeywords();
			if (keywords != null)
			{
				provider.setKeywordMethod.invoke(provider.adInstance,
						keywords);
			}

			GregorianCalendar birthday =
				TorrozaAdManager.getBirthday();
			if (birthday != null)
			{
				// Eight digits with no separators, e.g. 5 March 1990 becomes 19900305.
				String birthdayString = DateFormat.format(
						"yyyyMMdd", birthday).toString();

                provider.setBirthdayMethod.invoke(provider.adInstance,
                        birthdayString);
			}

			if (TorrozaAdManager.getGender() != null)
			{
				// The enum's string form in lower case, e.g. a constant named MALE is sent as
				// male.
				String genderString =
					TorrozaAdManager.getGender().toString().toLowerCase();

                provider.setGenderMethod.invoke(provider.adInstance,
                        genderString);
			}

			String requestPostalCode = TorrozaAdManager.getRequestPostalCode();
			if (requestPostalCode != null)
			{
				provider.setPostcodeMethod.invoke(provider.adInstance,
                        requestPostalCode);
			}

			// Runs last so the load carries every targeting value set above.
			provider.loadAdMethod.invoke(provider.adInstance);
			AdLog.info("DomobIntProvider", "exiting getAd");
		}
		catch (Exception e)
		{
			// Covers lookup, constructor and SDK errors (the latter wrapped in
			// InvocationTargetException) and ends the request through sendFailed.
			AdLog.debug("DomobIntProvider", "getAd failed", e);
			provider.sendFailed(adRequest);
		}
	}
}
