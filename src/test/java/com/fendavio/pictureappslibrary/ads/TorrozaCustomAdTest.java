/*
 * Runs TorrozaCustomAd against a TorrozaServer on port 18091. It checks which tags of the served
 * rules are tried, what the ad endpoints receive, what the banner shows and which reports reach
 * /adReport. Each test resets rule state, starts a new server and viewer, and tearDown resets
 * again, clears the Greystripe fetch error and stops the server. request() makes the banner call
 * and heard() waits for its first callback, attaching a received view. shown() reads what the
 * banner currently shows, and report() polls the posted reports for given text.
 */
package com.fendavio.pictureappslibrary.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fendavio.pictureappslibrary.R;
import com.fendavio.pictureappslibrary.ads.AdMobMediationExample.Callbacks;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.MediationAdRequest;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.greystripe.sdk.GSSdkInfo;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.ads.AdContainer;
import com.torroza.android.ads.AdNetworkRequest;
import com.torroza.android.ads.AdSwitcherView;
import com.torroza.android.ads2.RuleManagerTest;
import com.torroza.android.mraid.MraidView;
import com.torroza.android.report.AdRules;
import com.torroza.android.report.AdTaskManager;
import com.torroza.android.report.ClickReport;
import com.torroza.android.report.DisplayReport;
import servers.TorrozaServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Torroza banner as AdMob's mediation calls it, against the Torroza server stand-in, then the
 * branches its fetch and its reports rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrozaCustomAdTest {
    /**
     * Base of the URL tags; it must match the port the server listens on.
     */
    static final String URL = "http://ads.torroza.example:18091";

    TorrozaServer server;
    Activity viewer;

    /** A tag of the rules: an SDK tag names its network, a URL tag its URL. */
    static String tag(String id, String network, String url, String getParams, String postParams, String filter) {
        // useSDK is true exactly when url is empty, so a tag with a URL becomes a URL tag. Values
        // go into the JSON unescaped, so arguments must not contain quotes or backslashes.
        return "{\"name\":\"" + id + "\",\"tagId\":\"" + id + "\",\"networkId\":\"" + network
                + "\",\"siteId\":\"site\",\"adSpaceId\":\"inapp\",\"adRequestUrl\":\"" + url
                + "\",\"adGetParams\":\"" + getParams + "\",\"adPostParams\":\"" + postParams
                + "\",\"useSDK\":" + url.isEmpty() + ",\"adValidateRegex\":\"" + filter + "\"}";
    }

    /** Rules of the app with one position of the tags, one attempt a fetch. */
    static String rules(String position, String... tags) {
        // Each tag string is joined by commas into the adTags array of the single named position.
        return "{\"dcn\":\"wallpapershd\",\"fetchInterval\":600000,\"maxAttempts\":1,\"refreshInterval\":0,"
                + "\"retryDelay\":10,\"positions\":[{\"name\":\"" + position + "\",\"adTags\":["
                + String.join(",", tags) + "]}]}";
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition first, then idles the main looper and sleeps 50 ms between checks;
        // after 20 seconds it fails with "timed out".
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A report posted after the first since that holds the text, once its answer is read. */
    String report(int since, String text) throws Exception {
        // The one-element array lets the lambda store its result.
        String[] found = new String[1];
        waitFor(() -> {
            List<String> reports = server.received("/adReport");
            // Looks only at reports from index since onward, and the last match wins. For example,
            // since = reports() taken before a click finds only reports posted after it.
            for (String report : reports.subList(since, reports.size())) {
                found[0] = report.contains(text) ? report : found[0];
            }
            return found[0] != null;
        });
        // The server has recorded the report, but the client may still be handling the status; the
        // pause lets that finish before the next step.
        Thread.sleep(300);
        return found[0];
    }

    int reports() {
        return server.received("/adReport").size();
    }

    @Before
    public void setUp() throws Exception {
        RuleManagerTest.reset();
        server = new TorrozaServer(18091);
        viewer = AdMobMediationExample.viewer();
    }

    @After
    public void tearDown() throws Exception {
        RuleManagerTest.reset();
        GSSdkInfo.fetchError = null;
        server.stop();
    }

    /** AdMob's banner request of the position, and its callbacks. */
    Callbacks request(String position, MediationAdRequest request) {
        Callbacks callbacks = new Callbacks();
        // The server parameter is the position name, and extras are null.
        new TorrozaCustomAd().requestBannerAd(callbacks, viewer, "Torroza", position, AdSize.BANNER, request, null);
        return callbacks;
    }

    /** Waits for the first callback; a banner received goes into the viewer's ad view. */
    Callbacks heard(Callbacks callbacks) throws Exception {
        waitFor(() -> !callbacks.heard.isEmpty());
        // A rollover reuses the same TorrozaAdView, which already has a parent, so it is added
        // only once.
        if (callbacks.view != null && callbacks.view.getParent() == null) {
            ((ViewGroup) viewer.findViewById(R.id.adView)).addView(callbacks.view);
        }
        return callbacks;
    }

    static View shown(Callbacks callbacks) {
        // The banner's first child is an AdSwitcherView; its current view is an AdContainer for
        // markup, or the network SDK's own view.
        return ((AdSwitcherView) ((TorrozaAdView) callbacks.view).getChildAt(0)).getCurrentView();
    }

    @Test
    public void bannerIsFetchedByTheRulesShownReceivedAndItsDisplayAndClickReported() throws Exception {
        String markup = "<html><a href='http://click.example/'>ad</a></html>";
        // The LAT macro is replaced with the request's latitude, 48.85, so /ad receives
        // "lat=48.85"; 0 is the default used without a location.
        server.put("/adRules", 200, rules("banner", tag("t1", "TORROZA", URL + "/ad", "?lat=^{LAT,0}", "", "")));
        server.put("/ad", 200, markup);

        Callbacks callbacks = heard(request("banner", AdMobMediationExample.request()));

        assertEquals(asList("onReceivedAd(TorrozaAdView)"), callbacks.heard);
        assertEquals(asList("lat=48.85"), server.received("/ad"));
        MraidView ad = ((AdContainer) shown(callbacks)).getMraidView();
        assertEquals(markup, shadowOf(ad).getLastLoadDataWithBaseURL().data);
        // The display report groups zone banner as "wallpapershd-banner" and gives the filling tag
        // t1 status 1.
        String display = report(0, "\"displays\":[{\"zone\":\"banner\",\"grp\":\"wallpapershd-banner\"");
        assertTrue(display, display.contains("\"tags\":[{\"tag\":\"t1\",\"status\":1"));

        int reports = reports();
        // Simulates the ad's web view loading its click link; the banner opens the link as an
        // activity and posts a click report.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://click.example/");
        assertEquals("http://click.example/", shadowOf(viewer).getNextStartedActivity().getDataString());
        report(reports, "\"clicks\":[{\"zone\":\"banner\",\"grp\":\"wallpapershd-banner\"");
    }

    @Test
    public void sdkTagsAreTriedInOrderPastAbsentAndFailingNetworks() throws Exception {
        // DOMOB and INMOBI never appear in the report. Greystripe is tried and gets status -1
        // because its fetch fails, AdMob fills with status 1, and the URL tag is never reached.
        server.put("/adRules", 200, rules("sdk", tag("dm", "DOMOB", "", "", "", ""),
                tag("im", "INMOBI", "", "", "", ""), tag("gs", "GREYSTRIPE", "", "", "", ""),
                tag("am", "ADMOB", "", "", "", ""), tag("url", "TORROZA", URL + "/ad", "", "", "")));
        GSSdkInfo.fetchError = GSAdErrorCode.NO_AD;
        Callbacks callbacks = heard(request("sdk", AdMobMediationExample.request()));

        assertTrue(shown(callbacks) instanceof AdView);
        String report = report(0, "\"zone\":\"sdk\"");
        assertTrue(report, report.contains("\"tags\":[{\"tag\":\"gs\",\"status\":-1,"));
        assertTrue(report, report.contains("},{\"tag\":\"am\",\"status\":1,"));
        assertFalse(report, report.contains("\"dm\"") || report.contains("\"im\""));

        // With Greystripe fetching again, a rollover asks for a new ad. Clearing heard makes
        // heard() wait for the new callback.
        GSSdkInfo.fetchError = null;
        int reports = reports();
        callbacks.heard.clear();
        ((TorrozaAdView) callbacks.view).rollover();
        heard(callbacks);

        assertTrue(shown(callbacks) instanceof GSMobileBannerAdView);
        report = report(reports, "\"tags\":[{\"tag\":\"gs\",\"status\":1,");
        // Greystripe now fills first, so AdMob is not tried at all.
        assertFalse(report, report.contains("\"am\""));
        reports = reports();
        shown(callbacks).performClick();
        report(reports, "\"clicks\":[{\"zone\":\"sdk\"");
        // The URL tag sits after filling SDK tags, so /ad was never requested.
        assertEquals(0, server.received("/ad").size());
    }

    @Test
    public void aGreystripeBannerOfAnotherScreenIsBuiltOnThatScreen() throws Exception {
        server.put("/adRules", 200, rules("sdk", tag("gs", "GREYSTRIPE", "", "", "", "")));
        heard(request("sdk", AdMobMediationExample.request()));
        // A second viewer; its banner must be built on this new screen, not the first one.
        viewer = AdMobMediationExample.viewer();

        Callbacks callbacks = heard(request("sdk", AdMobMediationExample.request()));
        assertEquals(viewer, shown(callbacks).getContext());
    }

    @Test
    public void urlTagsGetOrPostTheirUrlWithMacrosAndTheFilterRejectsMarkup() throws Exception {
        // Without a location, LAT gives its default 0 and LNG gives "-". NET and SD, with empty
        // defaults, arrive as "0", and the unknown OTHER gets "dflt". The filtered markup contains
        // "NOFILL", so that tag is rejected with -1. /missing has no answer and gets -3. The
        // posted tag's get and post parameters arrive joined as "p=1&a=1&b=2".
        server.put("/adRules", 200, rules("url",
                tag("filtered", "X", URL + "/filtered", "?lat=^{LAT,0}&lng=^{LNG,-}&net=^{NET,}&sd=^{SD,}&x=^{OTHER,dflt}", "", "NOFILL"),
                tag("missing", "X", URL + "/missing", "", "", ""),
                tag("posted", "X", URL + "/posted", "?p=1", "a=1&b=2", "NOFILL")));
        server.put("/filtered", 200, "<html>NOFILL</html>");
        server.put("/posted", 200, "<html>an ad</html>");
        // An AdRequest without a location, so the location macros fall back to their defaults.
        Callbacks callbacks = heard(request("url", new MediationAdRequest(new AdRequest())));

        assertEquals(asList("lat=0&lng=-&net=0&sd=0&x=dflt"), server.received("/filtered"));
        assertEquals(asList("p=1&a=1&b=2"), server.received("/posted"));
        MraidView ad = ((AdContainer) shown(callbacks)).getMraidView();
        assertEquals("<html>an ad</html>", shadowOf(ad).getLastLoadDataWithBaseURL().data);
        String report = report(0, "\"zone\":\"url\"");
        assertTrue(report, report.contains("\"tags\":[{\"tag\":\"filtered\",\"status\":-1,"));
        assertTrue(report, report.contains("},{\"tag\":\"missing\",\"status\":-3,"));
        assertTrue(report, report.contains("},{\"tag\":\"posted\",\"status\":1,"));
    }

    @Test
    public void withoutRulesPositionOrFillingTagTheBannerFails() throws Exception {
        server.put("/adRules", 404, "");
        Callbacks callbacks = request("banner", AdMobMediationExample.request());
        // Without rules a fetch tries 10 times, each after a wait that the first rules end.
        for (int nudges = 0; callbacks.heard.isEmpty(); nudges++) {
            assertTrue(nudges < 50);
            Thread.sleep(100);
            AdNetworkRequest.nudgeAllFetchers();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asList("onFailedToReceiveAd"), callbacks.heard);

        // With rules served, an unknown position fails, and the banner position fails after its
        // only tag gets no answer. /missing is asked exactly once.
        RuleManagerTest.reset();
        server.put("/adRules", 200, rules("banner", tag("missing", "X", URL + "/missing", "", "", "")));
        assertEquals(asList("onFailedToReceiveAd"), heard(request("absent", AdMobMediationExample.request())).heard);
        assertEquals(asList("onFailedToReceiveAd"), heard(request("banner", AdMobMediationExample.request())).heard);
        assertEquals(1, server.received("/missing").size());
    }

    @Test
    public void reportsAreCommittedOn200Or201AndPutBackOtherwiseWithTheZonesGroup() throws Exception {
        server.put("/adRules", 200, rules("grouped", tag("t1", "X", URL + "/ad", "", "", "")));
        // Puts zone grouped in impression group g1 and saves the plain rules so their entry is
        // pending. With a 500 answer the report is posted but kept for the next post.
        TorrozaAdManager.start(viewer);
        TorrozaAdManager.addImpressionGroup("grouped", "g1");
        AdRules grouped = AdTaskManager.createRules("grouped");
        AdRules plain = AdTaskManager.createRules("plain");
        AdTaskManager.saveRules(plain);
        server.put("/adReport", 500, "");
        AdTaskManager.reportDisplay(grouped, new DisplayReport(grouped.requestId, "t1"));
        String report = report(0, "\"tag\":\"t1\"");
        // The report carries the grouped display with grp g1 and the plain zone without a grp.
        assertTrue(report, report.contains("{\"zone\":\"grouped\",\"grp\":\"g1\",\"id\":\"" + grouped.requestId + "\",\"tag\":\"t1\""));
        assertTrue(report, report.contains("{\"zone\":\"plain\",\"id\":\"" + plain.requestId + "\""));

        server.put("/adReport", 200, "");
        int reports = reports();
        AdTaskManager.reportClick(grouped, new ClickReport(grouped.requestId, "t1"));
        report = report(reports, "\"clicks\":[{\"zone\":\"grouped\",\"grp\":\"g1\"");
        // The 500 kept the earlier display, so it goes out again with the click.
        assertTrue(report, report.contains("\"displays\":[{\"zone\":\"grouped\""));

        server.put("/adReport", 201, "");
        reports = reports();
        AdTaskManager.reportDisplay(plain, new DisplayReport(plain.requestId, "t2"));
        // After the 200 committed the earlier entries, the t2 report no longer carries t1.
        assertFalse(report(reports, "\"tag\":\"t2\"").contains("t1"));

        reports = reports();
        AdTaskManager.reportClick(plain, new ClickReport(plain.requestId, "t3"));
        // A 201 commits as well, so the t3 report no longer carries t2.
        assertFalse(report(reports, "\"tag\":\"t3\"").contains("t2"));
    }
}
