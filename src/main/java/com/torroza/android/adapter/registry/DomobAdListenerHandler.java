/*
 * Handles every call made on the listener proxy that DomobGetAdTask registers with the SDK's
 * interstitial object, choosing an action by method name. A ready ad calls sendStart and a failure
 * calls sendFailed for the provider's current request, while present and dismiss switch the shared
 * InterstitialVisibility flag off and back on. Landing-page callbacks are only logged, and unknown
 * names fall through with no effect.
 */
package com.torroza.android.adapter.registry;

import android.os.Message;
import android.util.Log;

import com.torroza.android.ads.InterstitialVisibility;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class DomobAdListenerHandler implements InvocationHandler {

	final DomobIntProvider provider;

	DomobAdListenerHandler(DomobIntProvider domobAdProvider) {
		provider = domobAdProvider;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		// A disabled provider ignores every callback, but the proxy still returns normally.
		if (this.provider.enabled) {
			try {
				// Holds the provider's monitor while reading adRequest, so callbacks run one at a
				// time with any other code that locks the provider.
				synchronized (this.provider) {
					if (method.getName().equals("onInterstitialAdDismiss")) {
						Log.i("DomobIntProvider", "proxy --> onInterstitialAdDismiss");

						// Stays null until getAd has stored a request, and then the dismiss is
						// only logged and the visibility flag reset.
						InterstitialTask interstitialTask = provider.adRequest;
						if (interstitialTask != null) {
							// notify the task that the interstitial was closed
							Message message = new Message();
							message.what = 100006;
							message.obj = interstitialTask;

							interstitialTask.handler.sendMessage(message);
						}

						InterstitialVisibility.setVisible(true);
					} else if (method.getName().equals("onInterstitialAdFailed")) {
						Log.i("DomobIntProvider", "proxy --> onInterstitialAdFailed");
						provider.sendFailed(this.provider.adRequest);
					} else if (method.getName().equals("onInterstitialAdPresent")) {
						Log.i("DomobIntProvider", "proxy --> onInterstitialAdPresent");
						InterstitialVisibility.setVisible(false);

					} else if (method.getName().equals("onInterstitialAdReady")) {
						Log.i("DomobIntProvider", "proxy --> onInterstitialAdReady");
						provider.sendStart(this.provider.adRequest);
					} else if (method.getName().equals("onLandingPageClose")) {
						Log.i("DomobIntProvider", "proxy --> onLandingPageClose");
					} else if (method.getName().equals("onLandingPageOpen")) {
						Log.i("DomobIntProvider", "proxy --> onLandingPageOpen");
					}
				}
			} catch (Exception e) {
				// Exceptions from sendStart, sendFailed or the handler are logged here and never
				// thrown back into the SDK.
				Log.w("DomobIntProvider", "AdListenerHandler failed with: " + e);
			}
		}
		return null;
	}
}
