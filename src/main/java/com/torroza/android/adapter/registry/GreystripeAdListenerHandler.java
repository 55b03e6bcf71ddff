/*
 * Handles every callback on the listener proxy that GreystripeGetAdTask registers, choosing an
 * action by method name. A fetched ad calls sendStart and a failed fetch calls sendFailed for the
 * provider's current request, while clickthrough and dismissal set the shared
 * InterstitialVisibility flag back to true. Expansion and collapse are only logged, and unknown
 * names fall through with no effect.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.InterstitialVisibility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class GreystripeAdListenerHandler
implements InvocationHandler
{
	final GreystripeIntProvider provider;

	GreystripeAdListenerHandler(GreystripeIntProvider provider)
	{
		this.provider = provider;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args)
	{
		// A disabled provider ignores every callback.
		if (provider.enabled) {
			try
			{
				// Callbacks run under the provider's monitor, one at a time with other code that
				// locks it.
				synchronized (provider) {
                    if (method.getName().equals("onAdClickthrough"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onAdClickthrough");
                        // GreystripeShowTask clears this flag when it displays; clickthrough and
                        // dismissal both restore it.
                        InterstitialVisibility.setVisible(true);
                    }
                    else if (method.getName().equals("onAdCollapse"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onAdCollapse");
                    }
                    else if (method.getName().equals("onAdDismissal"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onAdDismissal");
                        InterstitialVisibility.setVisible(true);
                    }
                    else if (method.getName().equals("onAdExpansion"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onAdExpansion");
                    }
                    else if (method.getName().equals("onFailedToFetchAd"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onFailedToFetchAd");
                        // Reports against the request stored by the latest getAd, not one carried
                        // by the callback.
                        provider.sendFailed(provider.adRequest);
                    }
                    else if (method.getName().equals("onFetchedAd"))
                    {
                        AdLog.info("GreystripeIntProvider", "proxy --> onFetchedAd");
                        provider.sendStart(provider.adRequest);
                    }

                }
			}
			catch (Exception e)
			{
                // Failures in sendStart or sendFailed are logged and never thrown back into the
                // SDK.
                AdLog.warn("GreystripeIntProvider", "AdListenerHandler failed with: " + e);
			}
		}
		// Null is returned for every listener method.
		return null;
	}

}
