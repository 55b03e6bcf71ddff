/*
 * Handles calls made on a dynamic proxy on behalf of an InMobi provider and dispatches them by
 * method name. Load success or failure is reported for the provider's current request. Showing or
 * hiding the ad screen updates the shared interstitial visibility flag. Calls are ignored while
 * the provider is not enabled, and are handled while holding the provider's monitor.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.InterstitialVisibility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class InterstitialListenerProxy implements InvocationHandler {

    /**
     * The target listener
     */
    final InMobiIntProvider listener;

    private InterstitialListenerProxy(InMobiIntProvider listener) {
        this.listener = listener;
    }

    /**
     * The byte argument is ignored; it only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    InterstitialListenerProxy(InMobiIntProvider listener, byte unused) {
        this(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
     * java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // The enabled flag is read before the lock is taken, so a disabled provider skips the lock
        // entirely.
        if (this.listener.enabled) {
            try {
                // Holding the provider's monitor keeps these callbacks from interleaving with one
                // another.
                synchronized (listener) {
                    if (method.getName().equals("onAdRequestFailed")) {
                        AdLog.info("InMobiIntProvider", "proxy --> onAdRequestFailed");
                        InMobiIntProvider.sendFailed(this.listener.adRequest);
                    } else if (method.getName().equals("onAdRequestLoaded")) {
                        AdLog.info("InMobiIntProvider", "proxy --> onAdRequestLoaded");
                        InMobiIntProvider.sendStart(this.listener.adRequest);
                    } else if (method.getName().equals("onDismissAdScreen")) {
                        AdLog.info("InMobiIntProvider", "proxy --> onDismissAdScreen");
                        // The flag is set true when the ad screen goes away and false when it
                        // appears.
                        InterstitialVisibility.setVisible(true);
                    } else if (method.getName().equals("onLeaveApplication")) {
                        // Leaving the application is only logged, and method names not listed here
                        // fall through with no effect.
                        AdLog.info("InMobiIntProvider", "proxy --> onLeaveApplication");
                    } else if (method.getName().equals("onShowAdScreen")) {
                        AdLog.info("InMobiIntProvider", "proxy --> onShowAdScreen");
                        InterstitialVisibility.setVisible(false);
                    }
                }
            } catch (Exception e) {
                // Failures inside a handler are logged and not passed back to the code that
                // invoked the proxy.
                AdLog.error("InterstitialListener invoke Exception: " + e);
            }
        }
        // Every call returns null, which is a usable result only for methods declared void or
        // returning a reference type.
        return null;
    }
}
