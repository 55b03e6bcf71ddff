/*
 * Adapts a fullscreen interstitial SDK, found by reflection at construction, to the AdProvider
 * contract. getAd stores the context and request and posts GreystripeGetAdTask to the UI thread,
 * which creates adInstance and adListener. display posts GreystripeShowTask through the stored
 * context, and release removes the stored listener from the ad object. The listener handler reads
 * adRequest, so every callback reports against the request stored by the latest getAd.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.AdProviderBase;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class GreystripeIntProvider extends AdProviderBase
implements AdProvider {

	private Class<?> adClass;
	Class<?> listenerClass;
	Constructor<?> adConstructor;
	Method displayMethod;
	Method fetchMethod;
	Method isAdReadyMethod;
	Method addListenerMethod;
	/**
	 * Private because within this class only release uses it; the other handles are
	 * package-private for the task and handler classes.
	 */
	private Method removeListenerMethod;

	/**
	 * Created by GreystripeGetAdTask; both stay null until a get-ad task has run, which release
	 * checks.
	 */
	Object adInstance;
	Object adListener;

	/**
	 * Set by getAd; display needs it non-null and casts it to Activity.
	 */
	private Context context;
	InterstitialTask adRequest;

	public GreystripeIntProvider() {
		AdLog.debug("GreystripeIntProvider", "entering constructor");
		try {
			this.listenerClass = Class.forName("com.greystripe.sdk.GSAdListener");
			this.adClass = Class.forName("com.greystripe.sdk.GSFullscreenAd");
			this.adConstructor = this.adClass.getConstructor(new Class[]{Context.class, String.class});
			this.addListenerMethod = this.adClass.getDeclaredMethod("addListener", new Class[]{ this.listenerClass });
			this.displayMethod = this.adClass.getDeclaredMethod("display", new Class[0]);
			this.fetchMethod = this.adClass.getDeclaredMethod("fetch", new Class[0]);
			this.isAdReadyMethod = this.adClass.getDeclaredMethod("isAdReady", new Class[0]);
			this.removeListenerMethod = this.adClass.getDeclaredMethod("removeListener", new Class[] { this.listenerClass });

			// Set only after every lookup succeeded; otherwise getAd fails requests at once and
			// display and release do nothing but log.
			this.enabled = true;
			AdLog.debug("GreystripeIntProvider", "initialization succeeded, exiting constructor");
		} catch (Exception e) {
			AdLog.error("GreystripeIntProvider", "Failed to initialize Greystripe SDK.");
			AdLog.error("GreystripeIntProvider", "Make sure that the Greystripe SDK JAR is in your classpath.");
			AdLog.debug("GreystripeIntProvider", "Failed here:", e);
		}
	}

	@Override
	public final void getAd(Context context, InterstitialTask adRequest) {
		AdLog.info("GreystripeIntProvider", "entering getAd");
		// A disabled provider or a missing input reports failure without touching the SDK.
		if (this.enabled && context != null && adRequest != null) {
			this.context = context;
			this.adRequest = adRequest;

			((Activity) context).runOnUiThread(new GreystripeGetAdTask(this, context, adRequest));
		} else {
			sendFailed(adRequest);
		}
	}

	@Override
	public final void display(InterstitialTask adRequest) {
		// Uses the context stored by getAd rather than one passed in.
		if (this.enabled && this.context != null) {
			((Activity) this.context).runOnUiThread(new GreystripeShowTask(this, adRequest));
		} else {
			AdLog.error("GreystripeIntProvider", "display failed");
		}
	}

	@Override
	public final void release() {
		AdLog.info("GreystripeIntProvider", "entering cancel");
		if (this.enabled) {
			try {
				// Before any get-ad task has run there is nothing to detach, so release does
				// nothing.
				if ((this.adInstance != null) && (this.adListener != null)) {
					// The array makes the stored listener the single argument to removeListener.
					this.removeListenerMethod.invoke(this.adInstance, new Object[] { this.adListener });
				}
			} catch (Exception e) {
                AdLog.warn("GreystripeIntProvider", "cancel failed " + e.getLocalizedMessage());
			}
		}
	}
}
