/*
 * Robolectric tests that drive the Adsymp ad adapters for two mediation SDKs against a local
 * AdsympServer, recording every listener callback as a string in one shared list and asserting on
 * that list and on the parameters the server captured. Each test creates its own server with
 * either ad markup or null, issues a request through an adapter, then polls with waitFor until
 * callbacks or server records appear, because requests complete off the test thread. Interstitial
 * tests follow the started Intent into an ASAdActivity through showsTheAd and tear it down to hear
 * the dismissal. The @After method resets the static debug flag and stops any server left in the
 * field, so neither leaks into the next test.
 */
package com.android.adsymp;

import static com.android.adsymp.AdsympMediationExample.LINK;
import static com.android.adsymp.AdsympMediationExample.MARKUP;
import static com.android.adsymp.AdsympMediationExample.adView;
import static com.android.adsymp.AdsympMediationExample.mopubListener;
import static com.android.adsymp.AdsympMediationExample.request;
import static com.android.adsymp.AdsympMediationExample.serverParameters;
import static com.android.adsymp.AdsympMediationExample.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.adsymp.AdsympMediationExample.Callbacks;
import com.android.adsymp.ad.ASAdActivity;
import com.android.adsymp.core.ASConstants;
import com.android.adsymp.mediation.admob.AdsympAdmobAdapter;
import com.android.adsymp.mediation.mopub.DBMopubBannerAdapter;
import com.android.adsymp.mediation.mopub.DBMopubInterstitialAdapter;
import com.b.a.CustomEventBannerListener;
import com.b.a.CustomEventInterstitialListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import servers.AdsympServer;

@RunWith(RobolectricTestRunner.class)
public class AdsympTest {
    /**
     * A started plain Activity is the host context; the tests read the Intents it launched from
     * its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback names in arrival order, filled by both the admob Callbacks and the MoPub listeners
     * from mopubListener, so assertions can compare whole sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private final Callbacks admob = Callbacks.keepingIn(heard);
    private final AdsympAdmobAdapter adapter = new AdsympAdmobAdapter();
    /**
     * Set by each test that needs a server and left null by the screen-only test, which is why
     * stop checks for null.
     */
    private AdsympServer server;

    @After
    public void stop() {
        // DEBUG is static, so a test that turns it on would otherwise change behaviour for every
        // later test in the run.
        ASConstants.DEBUG = false;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void admobBannerFetchesWithTheRequestAndShowsTheAd() throws Exception {
        server = new AdsympServer(MARKUP);
        adapter.requestBannerAd(admob, activity, serverParameters("7"), AdSize.BANNER, request(), null);
        // The fetch completes asynchronously; waitFor polls until the first callback lands.
        waitFor(() -> !heard.isEmpty());

        assertEquals(asList("onReceivedAd"), heard);
        // Copying the captured parameters into a TreeMap sorts them by key, so the regex can
        // expect a fixed order; its ".*" skips whatever keys fall between _kw and _pid.
        String sent = new TreeMap<>(server.requests.get(0)).toString();
        assertTrue(sent, sent.matches("\\{_adh=50, _adw=320, _aid=admob-app, _kw=wallpaper,, .*_pid=7, _psign=admob-signature, _sv=2.6.0, _udid=android}"));
        // The banner view is a FrameLayout wrapping the ad's WebView as child 0.
        WebView banner = (WebView) ((FrameLayout) adapter.getBannerView()).getChildAt(0);
        assertEquals(MARKUP, shadowOf(banner).getLastLoadDataWithBaseURL().data);

        // Simulates a tap on a link in the ad; the click report reaches the server asynchronously,
        // hence the wait on server.clicks.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, LINK);
        waitFor(() -> !server.clicks.isEmpty());
        assertEquals(asList("onReceivedAd", "onClick", "onPresentScreen", "onLeaveApplication"), heard);
        assertEquals(LINK, server.clicks.get(0).get("_url"));
        // Besides reporting the click, the tap opens the link itself, seen as the next Intent
        // started from the host activity.
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void admobSendsTheYearOfBirth() throws Exception {
        server = new AdsympServer(MARKUP);
        // GregorianCalendar months are zero-based, so 4 is May; only the year is expected to reach
        // the server as _dyob.
        AdRequest withBirthday = new AdRequest().setBirthday(new GregorianCalendar(1990, 4, 1).getTime());
        adapter.requestBannerAd(admob, activity, serverParameters("7"), AdSize.BANNER, new MediationAdRequest(withBirthday), null);
        waitFor(() -> !heard.isEmpty());
        assertEquals("1990", server.requests.get(0).get("_dyob"));
    }

    @Test
    public void admobHearsNoFillBadRequestAndNetworkError() throws Exception {
        // A server built with null markup makes the first banner request end in NO_FILL.
        server = new AdsympServer(null);
        adapter.requestBannerAd(admob, activity, serverParameters("7"), AdSize.BANNER, request(), null);
        waitFor(() -> heard.size() == 1);
        // An empty placement id in the server parameters is expected to fail as INVALID_REQUEST.
        adapter.requestInterstitialAd(admob, activity, serverParameters(""), request(), null);
        waitFor(() -> heard.size() == 2);
        // Stopping the server before the third request produces NETWORK_ERROR; nulling the field
        // keeps the @After method from stopping it again.
        server.stop();
        server = null;
        adapter.requestBannerAd(admob, activity, serverParameters("7"), AdSize.BANNER, request(), null);
        waitFor(() -> heard.size() == 3);

        assertEquals(asList("onFailedToReceiveAd NO_FILL", "onFailedToReceiveAd INVALID_REQUEST",
                "onFailedToReceiveAd NETWORK_ERROR"), heard);
    }

    @Test
    public void admobInterstitialShowsInASAdActivityAndReportsTheClick() throws Exception {
        server = new AdsympServer(MARKUP);
        adapter.requestInterstitialAd(admob, activity, serverParameters("7"), request(), null);
        waitFor(() -> !heard.isEmpty());
        // The interstitial request asks for a height of 480, unlike the banner's 50.
        assertEquals("480", server.requests.get(0).get("_adh"));
        adapter.showInterstitial();

        // showInterstitial starts ASAdActivity; showsTheAd builds it from the started Intent and
        // taps its link.
        ActivityController<ASAdActivity> controller = showsTheAd();
        assertEquals(asList("onReceivedAd", "onPresentScreen", "onLeaveApplication"), heard);
        assertEquals("7", server.clicks.get(0).get("_pid"));
        // Tearing the ad activity down is what yields onDismissScreen as the fourth callback.
        controller.pause().stop().destroy();
        assertEquals("onDismissScreen", heard.get(3));
    }

    @Test
    public void mopubBannerFetchesWithTheServerExtrasOnlyFromAnActivity() throws Exception {
        server = new AdsympServer(MARKUP);
        DBMopubBannerAdapter banner = new DBMopubBannerAdapter();
        // The first load passes the application context rather than an Activity; only the second
        // load, from the activity, is expected to reach the server.
        banner.loadBanner(RuntimeEnvironment.getApplication(), mopubListener(CustomEventBannerListener.class, heard), new HashMap<>(), serverParameters());
        banner.loadBanner(activity, mopubListener(CustomEventBannerListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> !server.requests.isEmpty());
        // Gives any stray request from the first load time to arrive before asserting there was
        // exactly one.
        Thread.sleep(200);

        assertEquals(1, server.requests.size());
        assertEquals("mopub-signature", server.requests.get(0).get("_psign"));
    }

    @Test
    public void mopubInterstitialShowsInASAdActivityUntilInvalidated() throws Exception {
        server = new AdsympServer(MARKUP);
        // With DEBUG on, the wait below can use more than two log lines under the adapter's tag as
        // the sign that loading is done.
        ASConstants.DEBUG = true;
        DBMopubInterstitialAdapter interstitial = new DBMopubInterstitialAdapter();
        interstitial.loadInterstitial(RuntimeEnvironment.getApplication(), mopubListener(CustomEventInterstitialListener.class, heard), new HashMap<>(), serverParameters());
        // Showing after a load from the application context starts no activity.
        interstitial.showInterstitial();
        assertNull(shadowOf(activity).getNextStartedActivity());

        interstitial.loadInterstitial(activity, mopubListener(CustomEventInterstitialListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> ShadowLog.getLogsForTag("DBMopubInterstitialAdapter").size() > 2);
        interstitial.showInterstitial();
        showsTheAd().pause().stop().destroy();
        assertEquals("mopub-app", server.clicks.get(0).get("_aid"));
        // After onInvalidate, showInterstitial starts nothing even though an ad had loaded before.
        interstitial.onInvalidate();
        interstitial.showInterstitial();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mopubHearsTheAdLoadedDismissedOrFailed() throws Exception {
        server = new AdsympServer(MARKUP);
        DBMopubBannerAdapter banner = new DBMopubBannerAdapter();
        DBMopubInterstitialAdapter interstitial = new DBMopubInterstitialAdapter();
        banner.loadBanner(activity, mopubListener(CustomEventBannerListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> heard.size() == 1);
        interstitial.loadInterstitial(activity, mopubListener(CustomEventInterstitialListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> heard.size() == 2);
        interstitial.showInterstitial();
        // Builds and tears down the ad activity straight from the started Intent; the destroy is
        // what produces onInterstitialDismissed.
        Robolectric.buildActivity(ASAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().destroy();
        server.stop();
        // A fresh server with null markup makes both later loads fail with NETWORK_NO_FILL.
        server = new AdsympServer(null);
        banner.loadBanner(activity, mopubListener(CustomEventBannerListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> heard.size() == 4);
        interstitial.loadInterstitial(activity, mopubListener(CustomEventInterstitialListener.class, heard), new HashMap<>(), serverParameters());
        waitFor(() -> heard.size() == 5);

        assertEquals(asList("onBannerLoaded ASAdBannerView", "onInterstitialLoaded", "onInterstitialDismissed",
                "onBannerFailed NETWORK_NO_FILL", "onInterstitialFailed NETWORK_NO_FILL"), heard);
    }

    @Test
    public void adScreenTurnsFileAccessAndPluginsOff() {
        // The ad screen is built directly from an Intent carrying the baseURL and data extras,
        // without any ad request.
        Intent intent = new Intent(activity, ASAdActivity.class).putExtra("baseURL", "about:blank").putExtra("data", MARKUP);
        WebView ad = adView(Robolectric.buildActivity(ASAdActivity.class, intent).setup().get());
        assertFalse(ad.getSettings().getAllowFileAccess());
        assertFalse(ad.getSettings().getPluginsEnabled());
    }

    @Test
    public void adLinksThatNoAppHandlesLeaveTheAdOpen() throws Exception {
        // With checkActivities on, starting an Intent that no installed activity handles throws as
        // on a device; the test expects both the banner's and the ad screen's clients to absorb
        // the unhandled market link and return true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        server = new AdsympServer(MARKUP);
        adapter.requestBannerAd(admob, activity, serverParameters("7"), AdSize.BANNER, request(), null);
        waitFor(() -> !heard.isEmpty());
        WebView banner = (WebView) ((FrameLayout) adapter.getBannerView()).getChildAt(0);
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=advertiser"));
        Intent intent = new Intent(activity, ASAdActivity.class).putExtra("baseURL", "about:blank").putExtra("data", MARKUP);
        WebView ad = adView(Robolectric.buildActivity(ASAdActivity.class, intent).setup().get());
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "market://details?id=advertiser"));
    }

    /** Opens the ASAdActivity that was started, checks that it shows the ad, and taps its link. */
    private ActivityController<ASAdActivity> showsTheAd() throws InterruptedException {
        // The assertions below read the host activity's next started Intent, so each call to this
        // helper consumes one started Intent.
        ActivityController<ASAdActivity> controller = AdsympMediationExample.tapLink(server);
        assertEquals(MARKUP, shadowOf(adView(controller.get())).getLastLoadDataWithBaseURL().data);
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
        return controller;
    }
}
