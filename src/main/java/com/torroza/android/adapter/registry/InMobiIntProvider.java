/*
 * Adapts an interstitial SDK loaded at run time to the AdProvider contract, reusing the ad request
 * class that the base class resolves in initReflection. getAd stores the context and request and
 * posts InMobiGetAdTask to the UI thread, and display posts InMobiShowTask through the stored
 * context. release stops any load directly on the calling thread. The tasks read this object's
 * package-private reflection handles and write adInstance and adListener, so display needs a getAd
 * whose task has already run.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.InMobiBaseProvider;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class InMobiIntProvider extends InMobiBaseProvider
implements AdProvider
{
	private Class<?> adClass;
	Constructor<?> adConstructor;
	Class<?> listenerClass;
	Method setListenerMethod;
	Method getStateMethod;
	Method loadNewAdMethod;
	Method showMethod;
	private Method stopLoadingMethod;

	/**
	 * Written by InMobiGetAdTask and read by the show task and release.
	 */
	Object adInstance;
	Object adListener;

	private Context context;
	InterstitialTask adRequest;

	public InMobiIntProvider() {
		AdLog.info("InMobiIntProvider", "entering constructor");
		try
		{
			// Must run first, because it sets imAdRequestClass, the parameter type of the
			// loadNewAd lookup below.
			initReflection();
			this.listenerClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitialListener");
			this.adClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitial");
			this.adConstructor = this.adClass.getConstructor(new Class[] { Activity.class, String.class });
            this.getStateMethod = this.adClass.getDeclaredMethod("getState", new Class[0]);
            this.loadNewAdMethod = this.adClass.getDeclaredMethod("loadNewAd", new Class[] { this.imAdRequestClass });
            this.setListenerMethod = this.adClass.getDeclaredMethod("setIMAdInterstitialListener",
            		new Class[] { this.listenerClass });
            this.showMethod = this.adClass.getDeclaredMethod("show", new Class[0]);
            this.stopLoadingMethod = this.adClass.getDeclaredMethod("stopLoading", new Class[0]);

			// Only a complete set of handles enables the provider.
			this.enabled = true;
			AdLog.info("InMobiIntProvider", "initialization succeeded, exiting constructor");
		}
		catch (Exception e)
		{
			AdLog.error("InMobiIntProvider", "Failed to initialize InMobi SDK.");
			AdLog.error("InMobiIntProvider",
					"Make sure that the InMobi SDK JAR is in your classpath.");
			AdLog.debug("InMobiIntProvider", "Failed here:", e);
		}
	}

	/**
	 * Synchronized so concurrent getAd calls cannot leave context and adRequest from different
	 * requests.
	 */
	@Override
	public final synchronized void getAd(Context context, InterstitialTask adRequest) {
		AdLog.info("InMobiIntProvider", "entering getAd");
		// A disabled provider or a null context or request fails the request at once.
		if (this.enabled && context != null && adRequest != null)
		{
			this.context = context;
			this.adRequest = adRequest;

			((Activity) context).runOnUiThread(new InMobiGetAdTask(this, adRequest, context));
		}
		else
		{
			sendFailed(adRequest);
		}
	}

	@Override
	public final void display(InterstitialTask adRequest)
	{
		AdLog.info("InMobiIntProvider", "entering display");
		// Relies on the context stored by getAd.
		if (this.enabled && this.context != null)
		{
			((Activity) this.context).runOnUiThread(new InMobiShowTask(this, adRequest));
        }
		else
		{
			AdLog.error("InMobiIntProvider", "display failed");
		}
	}

	@Override
	public final void release()
	{
		AdLog.info("InMobiIntProvider", "entering cancel");
		// Unlike getAd and display, this call runs on the calling thread rather than being posted
		// to the UI thread; any exception is logged and ignored.
		if (this.enabled)
		{
			try
			{
				stopLoadingMethod.invoke(this.adInstance);
			}
			catch (Exception e)
			{
				AdLog.debug("InMobiIntProvider", "cancel failed", e);
			}
		}

	}


}
