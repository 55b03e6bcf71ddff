/*
 * Handles every call on the dynamic proxy that stands in for the SDK's banner listener, telling
 * events apart by comparing the method name with the provider's banner CallbackNames. Receive and
 * failure callbacks set loadState and wake the ProviderAd constructor waiting on the same object.
 * Full-screen and leave-application callbacks count one click per ad through the shared clicked
 * flag. Any exception is logged and swallowed, and null is returned for every call.
 */
package com.torroza.android.sdk;

import com.torroza.android.ads.AdLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class GenericAdListener implements InvocationHandler {
    final ProviderAd providerAd;
    Object lastAd;
    
    AdListenerHolder holder;
    
    public GenericAdListener(ProviderAd providerAd) {
        this.providerAd = providerAd;
        lastAd = null;
        holder = new AdListenerHolder(providerAd);
       
    }

    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Simple class name of the adapter; it only feeds the log line and the adapter-name checks
        // below.
        String adapterName = providerAd.adapter.getClass().getSimpleName();     
        AdLog.debug("GenericSDKAd", "invoking " + method.getName() + " from " + adapterName);
        try {
            // A receive is acted on only when its first argument is non-null and differs from the
            // previous ad, so a repeated callback for the same ad object neither resets the state
            // nor clears the click flag. A matching call with no arguments throws here and ends in
            // the catch.
            if (method.getName().equals(providerAd.provider.getBannerCallbacks().getReceiveName()) &&
                    args[0] != null && !args[0].equals(lastAd)) {
                AdLog.debug("GenericSDKAd", "proxy -> onReceiveAd");            
                AdListenerHolder h = holder;
                synchronized (h.providerAd) {
                    h.providerAd.loadState = 1;
                    // lastReceiveTime is static, so this measures the gap since the last receive
                    // on any ProviderAd, not only this one.
                    AdLog.info("onReceiveAd time: " + (System.currentTimeMillis() - ProviderAd.lastReceiveTime));
                    ProviderAd.lastReceiveTime = System.currentTimeMillis();
                    h.providerAd.notify();
                }
                lastAd = args[0];
                // Reset so the next full-screen or leave-application event counts a click for the
                // new ad.
                providerAd.clicked = false;
            } else if (
                    method.getName().equals(providerAd.provider.getBannerCallbacks().getFailedToReceiveName()) &&
                    args[0] != null && !args[0].equals(lastAd)) {
                AdLog.debug("GenericSDKAd", "proxy -> onFailedToReceiveAd");
                AdListenerHolder h = holder;
                synchronized (h.providerAd) {
                    h.providerAd.loadState = -1;
                    h.providerAd.notify();
                }
                lastAd = args[0];
            } else if (
                    method.getName().equals(providerAd.provider.getBannerCallbacks().getFullScreenName())) {
                AdLog.debug("GenericSDKAd", "proxy -> onFullScreen");
                AdLog.debug("GenericSDKAd", "ad was " + (providerAd.clicked ? "":"NOT ") + "already clicked");
                // The flag lets only the first of these two events report a click until the next
                // new ad is received.
                if (!providerAd.clicked) {
                    providerAd.addClickToReport();
                    providerAd.clicked = true;
                }
                if (providerAd.listener != null &&
                        adapterName.equals("DomobBannerAdapter")) {
                    providerAd.adView.post(new PresentScreenTask(this));
                }
            } else if (
                    method.getName().equals(providerAd.provider.getBannerCallbacks().getDismissScreenName())) {
                AdLog.debug("GenericSDKAd", "proxy -> onDismissScreen");
                if (providerAd.listener != null &&
                        adapterName.equals("DomobBannerAdapter")) {
                    providerAd.adView.post(new DismissScreenTask(this));
                }
            } else if (
                    method.getName().equals(providerAd.provider.getBannerCallbacks().getLeaveApplicationName())) {
                AdLog.debug("GenericSDKAd", "proxy -> onLeaveApplication");
                AdLog.debug("GenericSDKAd", "ad was " + (providerAd.clicked ? "":"NOT ") + "already clicked");
                if (!providerAd.clicked) {
                    providerAd.addClickToReport();
                    providerAd.clicked = true;
                }
            }
            
        } catch (Exception e) {
            AdLog.warn("Listener invoke Exception: " + e);
        }

        return null;
        
    }
}
