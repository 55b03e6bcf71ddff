/*
 * A Robolectric test, with no assertions, that prints what the mediation adapters do against a
 * local AdsympServer. The server serves either MARKUP or the file named by the adsymp.markup
 * property. AdsympAdmobAdapter and the DBMopub adapters each request a banner and an interstitial.
 * Each interstitial is shown, its link is tapped in ASAdActivity, and the callbacks, requests,
 * clicks and logs are printed. The server is then replaced by one with no ad, so the banners'
 * no-fill callbacks are printed too. The listeners are proxies that record each callback's name
 * into lists, which are cleared between steps so each wait sees only new callbacks.
 */
package com.android.adsymp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.adsymp.ad.ASAdActivity;
import com.android.adsymp.core.ASConstants;
import com.android.adsymp.mediation.admob.AdsympAdmobAdapter;
import com.android.adsymp.mediation.admob.AdsympAdmobServerParameters;
import com.android.adsymp.mediation.mopub.DBMopubBannerAdapter;
import com.android.adsymp.mediation.mopub.DBMopubInterstitialAdapter;
import com.b.a.CustomEventBannerListener;
import com.b.a.CustomEventInterstitialListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import servers.AdsympServer;

/**
 * Plays AdMob's and MoPub's parts for the Adsymp SDK (see README) against the Adsymp server
 * stand-in, serving the markup of the file -Dadsymp.markup names, else MARKUP: a banner and an
 * interstitial through each, the interstitial's link tapped, and prints the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsympMediationExample {
    static final String MARKUP = "<html><body><a href=\"http://advertiser.example/\">Adsymp ad</a></body></html>";
    static final String LINK = "http://advertiser.example/";

    @Test
    public void mediate() throws Exception {
        String file = System.getProperty("adsymp.markup");
        AdsympServer server = file == null ? new AdsympServer(MARKUP) : AdsympServer.serving(file);
        // setup() takes the activity through create, start and resume, so the adapters get a
        // running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            List<String> heard = new ArrayList<>();
            Callbacks admob = Callbacks.keepingIn(heard);
            AdsympAdmobAdapter adapter = new AdsympAdmobAdapter();
            adapter.requestBannerAd(admob, activity, serverParameters("1000"), AdSize.BANNER, request(), null);
            // waitFor returns once the condition holds or after about ten seconds without failing,
            // so a timeout shows up as an empty list in the printout.
            waitFor(() -> !heard.isEmpty());
            // The cast assumes the banner view is a FrameLayout, and the print names the view that
            // holds the ad.
            System.out.println("AdMob banner: " + heard + ", view " + adapter.getBannerView().getClass().getSimpleName()
                    + " holding " + ((FrameLayout) adapter.getBannerView()).getChildAt(0).getClass().getSimpleName());
            // The server keeps every request it received, and the first is the banner's.
            System.out.println("  request: " + server.requests.get(0));
            heard.clear();
            adapter.requestInterstitialAd(admob, activity, serverParameters("1000"), request(), null);
            waitFor(() -> !heard.isEmpty());
            System.out.println("AdMob interstitial: " + heard + ", shown:");
            // Showing the interstitial starts ASAdActivity. tapLinkAndClose picks up that started
            // intent.
            adapter.showInterstitial();
            tapLinkAndClose(server);
            System.out.println("  AdMob heard then: " + heard);

            // The DEBUG flag is static, so the finally block resets it for any test that follows.
            ASConstants.DEBUG = true;
            List<String> mopub = new ArrayList<>();
            DBMopubBannerAdapter banner = new DBMopubBannerAdapter();
            // The DBMopub adapters read the ids from the fourth map, the server extras. The local
            // extras map is left empty.
            banner.loadBanner(activity, mopubListener(CustomEventBannerListener.class, mopub), new HashMap<>(), serverParameters());
            waitFor(() -> !mopub.isEmpty());
            banner.onInvalidate();
            System.out.println("MoPub banner: " + mopub);
            mopub.clear();
            DBMopubInterstitialAdapter interstitial = new DBMopubInterstitialAdapter();
            interstitial.loadInterstitial(activity, mopubListener(CustomEventInterstitialListener.class, mopub), new HashMap<>(), serverParameters());
            // This waits for more than one log entry from the interstitial adapter, not for a
            // listener callback.
            waitFor(() -> ShadowLog.getLogsForTag("DBMopubInterstitialAdapter").size() > 1);
            System.out.println("MoPub interstitial: " + mopub + ", shown:");
            interstitial.showInterstitial();
            tapLinkAndClose(server);
            System.out.println("  MoPub heard then: " + mopub);
            interstitial.onInvalidate();
            for (String tag : new String[] { "DBMopubBannerAdapter", "DBMopubInterstitialAdapter" }) {
                System.out.print("MoPub " + tag + " logged:");
                ShadowLog.getLogsForTag(tag).forEach(item -> System.out.print(" [" + item.msg + "]"));
                System.out.println();
            }
            // The adapter and banner objects are reused. Only the server changes, to one built
            // without markup.
            server.stop();
            server = new AdsympServer(null);
            heard.clear();
            adapter.requestBannerAd(admob, activity, serverParameters("1000"), AdSize.BANNER, request(), null);
            waitFor(() -> !heard.isEmpty());
            System.out.println("AdMob banner, server without an ad: " + heard);
            mopub.clear();
            banner.loadBanner(activity, mopubListener(CustomEventBannerListener.class, mopub), new HashMap<>(), serverParameters());
            waitFor(() -> !mopub.isEmpty());
            System.out.println("MoPub banner, server without an ad: " + mopub);
        } finally {
            ASConstants.DEBUG = false;
            // server may by now be the replacement, so whichever server is current is stopped.
            server.stop();
        }
    }

    /** Opens the ASAdActivity that was started, taps the ad's link and waits for the click report. */
    static ActivityController<ASAdActivity> tapLink(AdsympServer server) throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue. The next call then returns the
        // activity started by the tap.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ASAdActivity> controller = Robolectric.buildActivity(ASAdActivity.class, intent).setup();
        // The click count is taken first, so the wait only ends when a new click arrives.
        int clicks = server.clicks.size();
        // Calling the WebViewClient directly does what the ad's link being followed would do.
        shadowOf(adView(controller.get())).getWebViewClient().shouldOverrideUrlLoading(adView(controller.get()), LINK);
        waitFor(() -> server.clicks.size() > clicks);
        return controller;
    }

    static WebView adView(ASAdActivity activity) {
        // This relies on ASAdActivity's layout: the content's first child is a FrameLayout whose
        // first child is the WebView.
        return (WebView) ((FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    static void tapLinkAndClose(AdsympServer server) throws InterruptedException {
        ActivityController<ASAdActivity> controller = tapLink(server);
        // The second getNextStartedActivity call returns the view intent started by the tap. The
        // last click the server received shows which _pid was reported.
        System.out.println("  ASAdActivity shows " + shadowOf(adView(controller.get())).getLastLoadDataWithBaseURL().data
                + "; tap on " + LINK + " opens "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData()
                + ", click reported for _pid " + server.clicks.get(server.clicks.size() - 1).get("_pid"));
        // The controller is torn down so the next interstitial starts a fresh ASAdActivity.
        controller.pause().stop().destroy();
    }

    static Map<String, String> serverParameters() {
        // These are the server extras the DBMopub adapters take, with the same values on every
        // call.
        Map<String, String> extras = new HashMap<>();
        extras.put("_pid", "2000");
        extras.put("_psign", "mopub-signature");
        extras.put("_aid", "mopub-app");
        return extras;
    }

    static AdsympAdmobServerParameters serverParameters(String partnerId) {
        // Only the partner id varies, and the signature and app id are fixed.
        AdsympAdmobServerParameters parameters = new AdsympAdmobServerParameters();
        parameters.partnerId = partnerId;
        parameters.partnerSignature = "admob-signature";
        parameters.appId = "admob-app";
        return parameters;
    }

    static MediationAdRequest request() {
        return new MediationAdRequest(new AdRequest().setKeywords(Collections.singleton("wallpaper")));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms. Each round idles the main looper, so callbacks posted to
        // the UI thread run before the condition is checked.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** AdMob's listener for both kinds of ad: keeps the callbacks it hears, with their error codes. */
    interface Callbacks extends MediationBannerListener, MediationInterstitialListener {
        static Callbacks keepingIn(List<String> heard) {
            // Each callback adds its name and, when it has more than one argument, the second one,
            // such as a failure's error code after the adapter. Returning null suits the
            // listener's void methods.
            return (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(), new Class<?>[] { Callbacks.class },
                    (proxy, method, args) -> heard.add(method.getName() + (args.length > 1 ? " " + args[1] : "")) ? null : null);
        }
    }

    /** MoPub's listener of a custom event: keeps the callbacks it hears, with their argument (a view by its class). */
    static <T> T mopubListener(Class<T> type, List<String> heard) {
        // A callback without arguments adds only its name. A View argument is shown by its simple
        // class name, and any other first argument by its string form.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> heard.add(method.getName()
                + (args == null ? "" : " " + (args[0] instanceof View ? args[0].getClass().getSimpleName() : args[0]))) ? null : null));
    }
}
