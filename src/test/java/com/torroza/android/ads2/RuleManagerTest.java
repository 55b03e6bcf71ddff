/*
 * Tests, under Robolectric, how the SDK's start uses ad rules kept in shared preferences or
 * fetches them from a local TorrozaServer on port 18091, and two helpers it relies on: TPID
 * listener notification and the Facebook attribution id reader. setUp clears RuleManager's static
 * state through reset(), starts the server and builds a fresh activity. tearDown resets again and
 * stops the server, so no test sees another's rules, schedule or port. Fetching runs on other
 * threads, so the tests poll with waitFor instead of asserting at once.
 */
package com.torroza.android.ads2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.TpidListener;
import com.torroza.android.ads.TrusteManager;
import servers.TorrozaServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The SDK's start fetches the rules from the Torroza server and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class RuleManagerTest {
    /**
     * Preference key under which the rules JSON is kept between starts.
     */
    private static final String RULES = "com.torroza.JsonRule";
    /**
     * Preference key for the time, in ms since the epoch, before which kept rules are used without
     * a new fetch; the tests set it an hour ahead.
     */
    private static final String NEXT_FETCH = "com.torroza.NextFetchTime";

    private TorrozaServer server;
    private Activity activity;

    /** Rules of the app with the DCN: one position with one URL tag. */
    public static String rules(String dcn, String position) {
        // The fetchInterval of 600000 ms is what the first test checks as the least delay to the
        // next fetch. The one tag's URL names port 18091, the test server's port, and adGetParams
        // "?p=" + position lets a test tell which rules were stored.
        return "{\"dcn\":\"" + dcn + "\",\"fetchInterval\":600000,\"maxAttempts\":1,"
                + "\"refreshInterval\":0,\"retryDelay\":10,\"positions\":[{\"name\":\"" + position
                + "\",\"adTags\":[{\"name\":\"house\",\"tagId\":\"t1\",\"networkId\":\"TORROZA\","
                + "\"adRequestUrl\":\"http://ads.torroza.example:18091/ad\",\"adGetParams\":\"?p="
                + position + "\",\"useSDK\":false}]}]}";
    }

    /** Stops the rule schedule and forgets the rules, as in a new process. */
    public static void reset() throws Exception {
        // The schedule is paused first, then the paused flag is cleared, so each test begins with
        // the flag false.
        RuleManager.pause();
        RuleManager.paused = false;
        RuleManager.rules = null;
        // prefs and started are not accessible here, so they are set by reflection. They are
        // static, so the target is null: started goes back to Boolean.FALSE and prefs to null.
        for (String name : new String[] {"prefs", "started"}) {
            Field field = RuleManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("started") ? Boolean.FALSE : null);
        }
    }

    @Before
    public void setUp() throws Exception {
        reset();
        server = new TorrozaServer(18091);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        reset();
        server.stop();
    }

    private SharedPreferences prefs() {
        // The preferences file the SDK keeps its rules in; mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("com.torroza.AdMaxRule", 0);
    }

    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // The condition is checked before each 50 ms sleep, so a condition already true returns at
        // once. Once ms have passed, the next false check fails the test with "timed out".
        for (long end = System.currentTimeMillis() + ms; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void rulesOfAnotherDcnAreDroppedThenFetchedAgainUntilTheServerAnswers() throws Exception {
        // The kept rules are for "another-app" though their next fetch is an hour away. Start must
        // drop them, so getPosition("old") is null, and must fetch at once.
        long start = System.currentTimeMillis();
        prefs().edit().putString(RULES, rules("another-app", "old"))
                .putLong(NEXT_FETCH, start + 3600000).commit();

        TorrozaAdManager.start(activity);
        assertNull(RuleManager.getPosition("old"));
        // No /adRules answer is put until the first request has arrived, so exactly one request
        // goes unanswered. That is why two requests are expected.
        waitFor(() -> server.received("/adRules").size() == 1, 5000);
        String fresh = rules("wallpapershd", "banner");
        server.put("/adRules", 200, fresh);
        // The long wait leaves room for the retry after the unanswered request.
        waitFor(() -> RuleManager.getPosition("banner") != null, 20000);

        List<String> requests = server.received("/adRules");
        assertEquals(2, requests.size());
        // The second request carries the app's DCN, a 32-digit uppercase hex id, msv=1, a language
        // and mraid=2.
        assertTrue(requests.get(1), requests.get(1).matches("dcn=wallpapershd&d\\(id\\)=[0-9A-F]{32}&msv=1&lang=\\w+&mraid=2"));
        assertEquals(fresh, prefs().getString(RULES, null));
        assertTrue(prefs().getLong(NEXT_FETCH, 0) >= start + 600000);
        assertEquals("?p=banner", RuleManager.getPosition("banner").adTags[0].adGetParams);
    }

    @Test
    public void rulesOfTheAppsDcnAreUsedUntilTheirNextFetch() throws Exception {
        // Rules for the app's own DCN with a next fetch an hour ahead must serve getPosition at
        // once, and no /adRules request may reach the server.
        prefs().edit().putString(RULES, rules("wallpapershd", "banner"))
                .putLong(NEXT_FETCH, System.currentTimeMillis() + 3600000).commit();

        TorrozaAdManager.start(activity);

        assertNotNull(RuleManager.getPosition("banner"));
        assertEquals(0, server.received("/adRules").size());
    }

    @Test
    public void aFailedRequestWaitingToRetryHoldsUpNeitherStartNorPause() throws Exception {
        // The server has no /adRules answer, so the first request fails and its thread waits to
        // retry. The 500 ms sleep lets it reach that wait before start and pause are timed.
        TorrozaAdManager.start(activity);
        waitFor(() -> server.received("/adRules").size() == 1, 5000);
        Thread.sleep(500);

        long start = System.currentTimeMillis();
        TorrozaAdManager.start(activity);
        RuleManager.pause();
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Paused, the request's retry ends once its wait does: cut the wait short.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Join makes sure the retry thread has ended before tearDown resets the state and
            // stops the server.
            if (thread.getName().equals("RuleMgrHTTPConn")) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    @Test
    public void everyListenerHearsTheTpidAnswerThoughEachRemovesItself() {
        // Each listener removes itself inside its own callback. The expected list checks that
        // removal during notification skips no listener and keeps the order they were added.
        // onSuccess calls onFailure, so either outcome records the name.
        TrusteManager manager = TrusteManager.getInstance(activity);
        List<String> heard = new ArrayList<String>();
        for (String name : new String[] {"rules", "reports"}) {
            manager.addListener(new TpidListener() {
                public void onFailure() {
                    heard.add(name);
                    manager.removeListener(this);
                }
                public void onSuccess(String tpid) {
                    onFailure();
                }
            });
        }
        // Without the TRUSTe SDK the request fails at once.
        manager.requestTpid();
        assertEquals(asList("rules", "reports"), heard);
    }

    @Test
    public void theFacebookAttributionIdIsReadAndTheCursorClosedWithOrWithoutARow() {
        List<MatrixCursor> cursors = new ArrayList<MatrixCursor>();
        ShadowContentResolver.registerProviderInternal("com.facebook.katana.provider.AttributionIdProvider", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The first query gets a row with "aid-1" and later ones an empty cursor; every
                // cursor is kept to check it was closed. addRow needs one value per column, so the
                // row's single value fits only if the reader asks for one column.
                MatrixCursor cursor = new MatrixCursor(projection);
                if (cursors.isEmpty()) cursor.addRow(new Object[] {"aid-1"});
                cursors.add(cursor);
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        // The first read finds the row; the second, on an empty cursor, gives null. Both cursors
        // must be closed.
        assertEquals("aid-1", AttributionIdReader.getAttributionId(activity));
        assertNull(AttributionIdReader.getAttributionId(activity));
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }
}
