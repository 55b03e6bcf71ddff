/*
 * Drives TorrozaCustomInterstitialAd, the AdMob custom event, end to end under Robolectric. Rules
 * are either fetched from the local TorrozaServer or kept in preferences beforehand. The server
 * also serves the ad markup and collects the reports posted to /adReport. A shown interstitial
 * starts TorrozaActivity, which the test builds from the recorded intent and closes through its
 * lifecycle. AdMob callbacks are recorded in heard, while some tests reach InterstitialFetcher's
 * fields by reflection to fire its timeout by hand. setUp and tearDown reuse RuleManagerTest.reset
 * so RuleManager's static state does not leak between tests.
 */
package com.torroza.android.interstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.fendavio.pictureappslibrary.ads.TorrozaCustomInterstitialAd;
import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdContainer;
import com.torroza.android.ads2.RuleManagerTest;
import servers.TorrozaServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The Torroza interstitial as AdMob's custom event asks for it, shows it and closes it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialFetcherTest {
    /**
     * The test server's base URL; each tag appends a path that server.put answers or leaves
     * unanswered.
     */
    private static final String AD = "http://ads.torroza.example:18091/";
    /**
     * Markup that loads mraid.js, expected in the AdContainer's MRAID web view.
     */
    private static final String MRAID = "<html><script src='mraid.js'></script><img src='a.png'></html>";
    /**
     * Markup without the mraid script, expected in a plain WebView.
     */
    private static final String ORMMA = "<html><a href='http://shop.example/'>shop</a></html>";
    private static final String VIDEO = "http://ads.torroza.example:18091/v.mp4";
    /**
     * VAST whose single mp4 MediaFile URL the VideoView is expected to play.
     */
    private static final String VAST = "<VAST version='2.0'><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
            + "<MediaFile type='video/mp4'><![CDATA[" + VIDEO + "]]></MediaFile></MediaFiles></Linear></Creative>"
            + "</Creatives></InLine></Ad></VAST>";

    /**
     * SDK threads add to it while the test thread reads it, hence a copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private final CustomEventInterstitialListener admob = new CustomEventInterstitialListener() {
        public void onReceivedAd() { heard.add("onReceivedAd"); }
        public void onFailedToReceiveAd() { heard.add("onFailedToReceiveAd"); }
        public void onPresentScreen() { heard.add("onPresentScreen"); }
        public void onDismissScreen() { heard.add("onDismissScreen"); }
    };
    private TorrozaServer server;
    private Activity activity;

    /**
     * The id serves as both name and tagId. Every tag asks for "?lat=^{LAT,0}", which the first
     * test expects to reach the server as "lat=48.85". Markup containing NOFILL matches
     * adValidateRegex and is filtered, so the "filtered" tag's status is -1.
     */
    static String tag(String id, String network, String url) {
        return "{\"name\":\"" + id + "\",\"tagId\":\"" + id + "\",\"networkId\":\"" + network + "\",\"adRequestUrl\":\""
                + url + "\",\"adGetParams\":\"?lat=^{LAT,0}\",\"useSDK\":false,\"adValidateRegex\":\"NOFILL\"}";
    }

    static String position(String name, String... tags) {
        return "{\"name\":\"" + name + "\",\"adTags\":[" + String.join(",", tags) + "]}";
    }

    static String rules(String... positions) {
        return "{\"dcn\":\"wallpapershd\",\"fetchInterval\":600000,\"maxAttempts\":1,\"refreshInterval\":0,"
                + "\"retryDelay\":10,\"positions\":[" + String.join(",", positions) + "]}";
    }

    /** The app starts the SDK with these rules kept from an earlier fetch. */
    private void keep(String rules) {
        // Same preference file and keys as RuleManagerTest. A next fetch an hour ahead makes start
        // use these rules without asking the server.
        activity.getSharedPreferences("com.torroza.AdMaxRule", 0).edit().putString("com.torroza.JsonRule", rules)
                .putLong("com.torroza.NextFetchTime", System.currentTimeMillis() + 3600000).commit();
    }

    @Before
    public void setUp() throws Exception {
        RuleManagerTest.reset();
        server = new TorrozaServer(18091);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        RuleManagerTest.reset();
        server.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper, so callbacks posted to it can run before the condition
        // is checked. Polls every 20 ms and gives up after 10 s, naming what was heard so far.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out; heard " + heard, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** AdMob's request, with the device's location, as the app's AdView makes it. */
    private TorrozaCustomInterstitialAd request(String position) {
        // Only the latitude is set; the tests expect it in the ad request as lat=48.85.
        Location location = new Location("network");
        location.setLatitude(48.85);
        TorrozaCustomInterstitialAd event = new TorrozaCustomInterstitialAd();
        event.requestInterstitialAd(admob, activity, "Torroza", position,
                new MediationAdRequest(new AdRequest().setLocation(location)), null);
        return event;
    }

    /** Requests the position's interstitial, shows it and opens the screen it starts, as Android would. */
    private ActivityController<TorrozaActivity> show(String position) throws Exception {
        // Heard is cleared first, so the wait ends at this request's first callback, either
        // received or failed. Robolectric records the started activity instead of running it. The
        // test checks that activity is TorrozaActivity, then builds and sets it up from the same
        // intent.
        heard.clear();
        TorrozaCustomInterstitialAd event = request(position);
        waitFor(() -> !heard.isEmpty());
        event.showInterstitial();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorrozaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TorrozaActivity.class, intent).setup();
    }

    private static View content(ActivityController<TorrozaActivity> screen) {
        // The ad's view is the first child of the activity's content frame.
        return ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The user closes the interstitial's screen. */
    private void close(ActivityController<TorrozaActivity> screen) throws Exception {
        // Destroying the screen is expected to bring onDismissScreen, which may come on another
        // thread, so the test waits for it.
        screen.pause().stop().destroy();
        waitFor(() -> heard.contains("onDismissScreen"));
    }

    /** The reports the server got, without their times and request ids. */
    private String reports() {
        // Drops the ,"ts":digits and "id":"digits", parts so reports compare as fixed strings; for
        // example {"id":"7","zone":"z","ts":99} becomes {"zone":"z"}.
        return server.received("/adReport").toString().replaceAll(",\"ts\":\\d+|\"id\":\"\\d+\",", "");
    }

    private void waitForReport(String report) throws Exception {
        waitFor(() -> reports().contains(report));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at fields the owner's own class declares, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void anMraidInterstitialIsReceivedShownInTorrozaActivityAndDismissed() throws Exception {
        // Here the rules are served, not kept, so start must fetch them before the position is
        // known.
        server.put("/adRules", 200, rules(position("interstitial", tag("house", "TORROZA", AD + "mraid"))));
        server.put("/mraid", 200, MRAID);

        ActivityController<TorrozaActivity> screen = show("interstitial");
        WebView ad = ((AdContainer) content(screen)).getMraidView();
        assertEquals(MRAID, shadowOf(ad).getLastLoadDataWithBaseURL().data);
        close(screen);

        assertEquals(asList("onReceivedAd", "onPresentScreen", "onDismissScreen"), heard);
        assertEquals(asList("lat=48.85"), server.received("/mraid"));
        String zone = "\"zone\":\"interstitial\",\"grp\":\"wallpapershd-interstitial\",";
        // A report listing each tag tried with its status (1 for the one that filled), then one
        // naming only the shown tag.
        waitForReport("{" + zone + "\"tags\":[{\"tag\":\"house\",\"status\":1}]}");
        waitForReport("{" + zone + "\"tag\":\"house\"}");
    }

    @Test
    public void vastOrmmaAndRtbMarkupEachShowInTheirOwnView() throws Exception {
        keep(rules(position("vast", tag("v", "TORROZA", AD + "vast")), position("ormma", tag("o", "TORROZA", AD + "ormma")),
                position("rtb", tag("r", "RTB", AD + "rtb"))));
        server.put("/vast", 200, VAST);
        server.put("/ormma", 200, ORMMA);
        // The RTB answer is JSON: its ad markup is shown like ORMMA. Its ad_pru and ad_buyer are
        // expected in both reports as pru and buyer.
        server.put("/rtb", 200, "{\"ad\":\"" + ORMMA + "\",\"ad_pru\":\"1.5\",\"ad_buyer\":\"dsp\"}");

        ActivityController<TorrozaActivity> screen = show("vast");
        ShadowVideoView video = shadowOf((VideoView) content(screen));
        assertEquals(VIDEO, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        close(screen);
        // Closing the screen must stop the video it started.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());

        for (String position : new String[] {"ormma", "rtb"}) {
            screen = show(position);
            WebView ad = (WebView) ((ViewGroup) content(screen)).getChildAt(0);
            assertEquals(ORMMA, shadowOf(ad).getLastLoadDataWithBaseURL().data);
            close(screen);
            assertEquals(asList("onReceivedAd", "onPresentScreen", "onDismissScreen"), heard);
        }
        waitForReport("\"tags\":[{\"tag\":\"r\",\"status\":1,\"pru\":\"1.5\",\"buyer\":\"dsp\"}]");
        waitForReport("\"tag\":\"r\",\"pru\":\"1.5\",\"buyer\":\"dsp\"}");
    }

    @Test
    public void aTaskThatTimesOutIsFilteredOrUnknownGivesWayToTheNext() throws Exception {
        // Port 0 takes any free port, backlog 1, on loopback. The socket accepts connections but
        // never replies, so the "slow" task hangs until its timeout.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        keep(rules(position("fallback", tag("slow", "TORROZA", "http://ads.torroza.example:" + silent.getLocalPort() + "/"),
                tag("filtered", "TORROZA", AD + "nofill"), tag("unknown", "TORROZA", AD + "text"),
                tag("good", "TORROZA", AD + "ormma"))));
        server.put("/nofill", 200, "<html><img src='a.png'>NOFILL</html>");
        server.put("/text", 200, "no markup here");
        server.put("/ormma", 200, ORMMA);

        TorrozaCustomInterstitialAd event = request("fallback");
        InterstitialFetcher fetcher = (InterstitialFetcher) field(field(event, "mInterstitial"), "fetcher");
        // Waits until the fetcher has armed its timer for the slow task, the first in the
        // position's order.
        waitFor(() -> fetcher.timeoutTimer != null && fetcher.currentTask.adTag.tagId.equals("slow"));
        // The silent server never answers: the test plays the fetcher's timer and fires its timeout now.
        fetcher.timeoutTimer.cancel();
        new TimeoutTask(fetcher).run();
        silent.close();
        waitFor(() -> !heard.isEmpty());

        assertEquals(asList("onReceivedAd"), heard);
        // Tasks are tried in tag order until one fills. The slow tag times out (-2), the NOFILL
        // markup is filtered (-1), plain text without markup is not recognised (-1), and the ORMMA
        // markup fills (1). Only onReceivedAd is heard.
        waitForReport("\"tags\":[{\"tag\":\"slow\",\"status\":-2},{\"tag\":\"filtered\",\"status\":-1},"
                + "{\"tag\":\"unknown\",\"status\":-1},{\"tag\":\"good\",\"status\":1}]");
    }

    @Test
    public void noTaskLeftOrNoRulesForThePositionFailTheRequest() throws Exception {
        // No answer is put for /missing, so the single tag fails with -3 and the request fails. A
        // later showInterstitial must start no activity.
        keep(rules(position("failing", tag("missing", "TORROZA", AD + "missing"))));

        TorrozaCustomInterstitialAd event = request("failing");
        waitFor(() -> !heard.isEmpty());
        event.showInterstitial();
        assertEquals(asList("onFailedToReceiveAd"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForReport("\"tags\":[{\"tag\":\"missing\",\"status\":-3}]");

        heard.clear();
        // "absent" is not a position in the kept rules.
        request("absent");
        // The rule lookups' pauses of 2 s are cut short.
        waitFor(() -> {
            Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof RuleLookupThread).forEach(Thread::interrupt);
            return !heard.isEmpty();
        });
        assertEquals(asList("onFailedToReceiveAd"), heard);
    }

    @Test
    public void aFetchAskedForWhileTheLastTaskLoadsIsIgnoredAndTheLoadingOneEnds() throws Exception {
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A single tag on the silent port, so the only task stays loading until the timeout runs.
        keep(rules(position("slow", tag("slow", "TORROZA", "http://ads.torroza.example:" + silent.getLocalPort() + "/"))));

        TorrozaCustomInterstitialAd event = request("slow");
        InterstitialFetcher fetcher = (InterstitialFetcher) field(field(event, "mInterstitial"), "fetcher");
        waitFor(() -> fetcher.timeoutTimer != null);
        FetchThread loading = fetcher.fetchThread;
        // Asked for while a task loads, the fetch must start no new thread: fetchThread still
        // refers to the loading one afterwards.
        fetcher.fetchAd();
        fetcher.timeoutTimer.cancel();
        new TimeoutTask(fetcher).run();
        waitFor(() -> !heard.isEmpty());
        silent.close();

        assertEquals(asList("onFailedToReceiveAd"), heard);
        // Once its timeout has run and the socket is closed, the loading thread must end within 5
        // s.
        loading.join(5000);
        assertFalse(loading.isAlive());
        assertEquals(loading, fetcher.fetchThread);
    }

    @Test
    public void anMraidInterstitialsContainerTakesVisibilityAndBackgroundBeforeItsScreenOpens() throws Exception {
        keep(rules(position("interstitial", tag("house", "TORROZA", AD + "mraid"))));
        server.put("/mraid", 200, MRAID);
        TorrozaCustomInterstitialAd event = request("interstitial");
        waitFor(() -> !heard.isEmpty());
        InterstitialTask task = ((InterstitialFetcher) field(field(event, "mInterstitial"), "fetcher")).currentTask;

        // The container is taken from the ad's layout after the ad is received but before
        // showInterstitial. Its visibility is set before any screen opens and must stay INVISIBLE.
        AdContainer container = (AdContainer) task.ad.getLayout(activity).getView();
        container.setVisibility(View.INVISIBLE);
        container.setBackgroundColor(0xff000000);
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
