/*
 * Adapts an interstitial SDK found only at run time to the AdProvider contract. The constructor
 * resolves the SDK classes and methods by reflection and turns enabled on only if all of them are
 * found. getAd stores the context and request and posts DomobGetAdTask to the UI thread, display
 * posts DomobShowTask, and release clears the SDK listener. The tasks and the listener handler
 * share this object's package-private fields, so display works only after getAd has stored a
 * context and its task has created adInstance.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.AdProviderBase;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DomobIntProvider extends AdProviderBase
implements AdProvider {

	/**
	 * Reflection handles filled by the constructor; if a lookup throws, the later handles stay
	 * null and enabled stays false.
	 */
	Constructor<?> adConstructor;
	Class<?> adClass;
	Class<?> listenerClass;
	Method loadAdMethod;
	Method isReadyMethod;
	Method setListenerMethod;
	Method setKeywordMethod;
	Method setBirthdayMethod;
	Method setGenderMethod;
	Method setPostcodeMethod;
	Method showAdMethod;
	Field interstitialSizeField;

	/**
	 * Created by DomobGetAdTask; both are null until a get-ad task has run.
	 */
	Object adInstance;
	Object adListener;

	/**
	 * Set by getAd and read by display, which casts it to Activity.
	 */
	Context context;
	/**
	 * The latest request; the listener handler reports ready, failed and dismissed against this
	 * one.
	 */
	InterstitialTask adRequest;

	public DomobIntProvider() {
		AdLog.debug("DomobIntProvider", "entering constructor");
		try {
			this.listenerClass = Class.forName("cn.domob.android.ads.DomobInterstitialAdListener");
			this.adClass = Class.forName("cn.domob.android.ads.DomobInterstitialAd");
			this.adConstructor = this.adClass.getConstructor(new Class[] { Context.class, String.class, String.class, String.class });
			this.isReadyMethod = this.adClass.getDeclaredMethod("isInterstitialAdReady", (Class[])null);
			this.loadAdMethod = this.adClass.getDeclaredMethod("loadInterstitialAd", (Class[])null);
			this.setListenerMethod = this.adClass.getDeclaredMethod("setInterstitialAdListener", new Class[] { this.listenerClass });
			this.setKeywordMethod = this.adClass.getDeclaredMethod("setKeyword", new Class[] { String.class });
			this.setBirthdayMethod = this.adClass.getDeclaredMethod("setUserBirthdayStr", new Class[] { String.class });
			this.setGenderMethod = this.adClass.getDeclaredMethod("setUserGender", new Class[] { String.class });
			this.setPostcodeMethod = this.adClass.getDeclaredMethod("setUserPostcode", new Class[] { String.class });
			this.showAdMethod = this.adClass.getDeclaredMethod("showInterstitialAd", new Class[] { Context.class });

			// Set last, so enabled is true only after every lookup above succeeded.
			this.enabled = true;
			AdLog.debug("DomobIntProvider", "initialization succeeded, exiting constructor");
		} catch (Exception e) {
			Log.e("DomobIntProvider", "Failed to initialize Domob SDK.");
			Log.e("DomobIntProvider", "Make sure that the Domob SDK JAR is in your classpath.");
			Log.e("DomobIntProvider", "Failed here:", e);
		}
	}

	@Override
	public final void getAd(Context context, InterstitialTask adRequest) {
		AdLog.info("DomobIntProvider", "entering getAd");
		// A disabled provider or a null context or request fails the request at once without
		// touching the SDK.
		if (this.enabled && context != null && adRequest != null) {
			// The context must be an Activity, because the cast below needs one to post to the UI
			// thread.
			this.context = context;
			this.adRequest = adRequest;

			((Activity) context).runOnUiThread(new DomobGetAdTask(this,
					adRequest, context));
		} else {
			sendFailed(adRequest);
		}
	}

	@Override
	public final void display(InterstitialTask adRequest) {
		AdLog.info("DomobIntProvider", "entering display");
		// Uses the context stored by getAd, not one passed in; showing happens later on the UI
		// thread.
		if (this.enabled && this.context != null) {
			((Activity) this.context).runOnUiThread(new DomobShowTask(this,
					adRequest));
		} else {
			AdLog.error("DomobIntProvider", "display failed");
		}
	}

	@Override
	public final void release() {
		AdLog.info("DomobIntProvider", "entering cancel");
		if (this.enabled) {
			try {
				// Wrapped in a one-element array so null is passed as the listener argument, not
				// read as an empty argument list; later SDK callbacks then no longer reach this
				// provider.
				this.setListenerMethod.invoke(this.adInstance, new Object[] { null });
			} catch (Exception e) {
				AdLog.debug("DomobIntProvider", "cancel failed", e);
			}
		}
	}
}
