/*
 * Adapts an interstitial SDK loaded at run time to the AdProvider contract, reusing the request
 * and listener classes that the base class resolves in initReflection. getAd stores the context
 * and task and posts GAdMobGetAdTask to the UI thread. display and release post the show and
 * cancel tasks through that stored context. The tasks read this object's package-private handles
 * and adInstance, so display and release only log a warning until getAd has stored a context.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.AdMobBaseProvider;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class GAdMobIntProvider extends AdMobBaseProvider
implements AdProvider
{
	Constructor<?> adConstructor;
	Method isReadyMethod;
	Method loadAdMethod;
	Method setAdListenerMethod;
	Method showMethod;
	Method stopLoadingMethod;

	/**
	 * Created by GAdMobGetAdTask and replaced on each getAd.
	 */
	Object adInstance;

	private Class<?> adClass;
	private Context context;

	public GAdMobIntProvider() {
		AdLog.info("GAdMobIntProvider", "entering constructor");
		try
		{
			// Must run first, because it sets adRequestClass and adListenerClass, which the loadAd
			// and setAdListener lookups below need.
			initReflection();
			this.adClass = Class.forName("com.google.ads.InterstitialAd");
			this.adConstructor = this.adClass.getConstructor(new Class[] { Activity.class, String.class });
			this.isReadyMethod = this.adClass.getDeclaredMethod("isReady");
			this.loadAdMethod = this.adClass.getDeclaredMethod("loadAd", new Class[] { this.adRequestClass });
			this.setAdListenerMethod = this.adClass.getDeclaredMethod("setAdListener", new Class[] { this.adListenerClass });
			this.showMethod = this.adClass.getDeclaredMethod("show");
			this.stopLoadingMethod = this.adClass.getDeclaredMethod("stopLoading");

			// Reached only when every lookup succeeded; otherwise getAd fails each request and
			// display and release only log.
			this.enabled = true;
			AdLog.info("GAdMobIntProvider", "initialization succeeded, exiting constructor");
		}
		catch (Exception e)
		{
			AdLog.error("GAdMobIntProvider", "Failed to initialize Google AdMob SDK.");
			AdLog.error("GAdMobIntProvider",
					"Make sure that the Google AdMob SDK JAR is in your classpath.");
			AdLog.debug("GAdMobIntProvider", "Failed here:", e);
		}
	}

	/**
	 * Synchronized so concurrent calls cannot leave context and task from different requests.
	 */
	@Override
	public final synchronized void getAd(Context context, InterstitialTask adRequest)
	{
		AdLog.info("GAdMobIntProvider", "entering getAd");
		// A disabled provider or a null context or request fails the request at once.
		if (this.enabled && context != null && adRequest != null)
		{
			this.context = context;
			this.task = adRequest;

			((Activity) context).runOnUiThread(
					new GAdMobGetAdTask(this, adRequest, context));
		}
		else
		{
			sendFailed(adRequest);
		}
	}

	@Override
	public final void display(InterstitialTask adRequest)
	{
		AdLog.info("GAdMobIntProvider", "entering display");
		if (this.enabled && this.context != null)
		{
			((Activity) this.context).runOnUiThread(
					new GAdMobShowTask(this, adRequest));
		}
		else
		{
			AdLog.warn("GAdMobIntProvider", "display failed");
		}
	}

	@Override
	public final void release()
	{
		AdLog.info("GAdMobIntProvider", "entering cancel");
		// Stopping happens later on the UI thread through GAdMobCancelTask, which needs the stored
		// Activity.
		if ((this.enabled) && (this.context != null)) {
			((Activity) this.context).runOnUiThread(
					new GAdMobCancelTask(this));
		} else {
			AdLog.warn("GAdMobIntProvider", "stoppping load failed");
		}
	}


}
