/*
 * Invocation handler for a dynamic proxy; it answers the ad listener callbacks by matching method
 * names. Dismiss and present callbacks toggle the global interstitial visibility flag. A received
 * ad or a failure is forwarded to the provider's task as a start or failure message through the
 * AdProviderBase helpers. Any other method name is ignored.
 */
package com.torroza.android.adapter;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.InterstitialVisibility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class AdListenerProxy implements InvocationHandler {
  
    final AdMobBaseProvider provider;

    public AdListenerProxy(AdMobBaseProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // While the provider is disabled, every callback is dropped.
        if (provider.enabled) {
            try {
                // Holds the provider's lock while handling a callback, so code that synchronizes
                // on the same provider never sees a callback handled halfway.
                synchronized (provider) {
                    if (method.getName().equals("onDismissScreen")) {
                        AdLog.debug("GAdMobBaseProvider","proxy --> onDismissScreen");
                        // A dismissed ad screen sets the flag true, and a presented one (below)
                        // sets it false.
                        InterstitialVisibility.setVisible(true);
                }
                else if (method.getName().equals("onFailedToReceiveAd")) {
                    AdLog.debug("GAdMobBaseProvider","proxy --> onFailedToReceiveAd");
                    AdMobBaseProvider.sendFailed(provider.task);
                }
                else if (method.getName().equals("onLeaveApplication")) {
                    AdLog.debug("GAdMobBaseProvider","proxy --> onLeaveApplication");
                }
                else if (method.getName().equals("onPresentScreen")) {
                    AdLog.debug("GAdMobBaseProvider","proxy --> onPresentScreen");
                    InterstitialVisibility.setVisible(false);
                }
                else if (method.getName().equals("onReceiveAd")) {
                    AdLog.debug("GAdMobBaseProvider","proxy --> onReceiveAd");
                    AdMobBaseProvider.sendStart(provider.task);
                }
            }
            }
            catch (Exception e) {

                // Exceptions raised while handling a callback are logged and swallowed, so they do
                // not propagate back out of the proxy call.
                AdLog.warn("InterstitialListener invoke Exception: " + e);
            }
        }
        // Returns null whatever method was called.
        return null;
    }

}
