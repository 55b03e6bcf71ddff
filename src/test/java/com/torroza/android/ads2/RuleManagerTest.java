package com.torroza.android.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torroza.android.TorrozaAdManager;
import servers.TorrozaServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start fetches the rules from the Torroza server and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class RuleManagerTest {
    private static final String RULES = "com.torroza.JsonRule";
    private static final String NEXT_FETCH = "com.torroza.NextFetchTime";

    private TorrozaServer server;
    private Activity activity;

    /** Rules of the app with the DCN: one position with one URL tag. */
    public static String rules(String dcn, String position) {
        return "{\"dcn\":\"" + dcn + "\",\"fetchInterval\":600000,\"maxAttempts\":1,"
                + "\"refreshInterval\":0,\"retryDelay\":10,\"positions\":[{\"name\":\"" + position
                + "\",\"adTags\":[{\"name\":\"house\",\"tagId\":\"t1\",\"networkId\":\"TORROZA\","
                + "\"adRequestUrl\":\"http://ads.torroza.example:18091/ad\",\"adGetParams\":\"?p="
                + position + "\",\"useSDK\":false}]}]}";
    }

    /** Stops the rule schedule and forgets the rules, as in a new process. */
    public static void reset() throws Exception {
        RuleManager.pause();
        RuleManager.paused = false;
        RuleManager.rules = null;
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
        return activity.getSharedPreferences("com.torroza.AdMaxRule", 0);
    }

    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void rulesOfAnotherDcnAreDroppedThenFetchedAgainUntilTheServerAnswers() throws Exception {
        long start = System.currentTimeMillis();
        prefs().edit().putString(RULES, rules("another-app", "old"))
                .putLong(NEXT_FETCH, start + 3600000).commit();

        TorrozaAdManager.start(activity);
        assertNull(RuleManager.getPosition("old"));
        waitFor(() -> server.received("/adRules").size() == 1, 5000);
        String fresh = rules("wallpapershd", "banner");
        server.put("/adRules", 200, fresh);
        waitFor(() -> RuleManager.getPosition("banner") != null, 20000);

        List<String> requests = server.received("/adRules");
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).matches("dcn=wallpapershd&d\\(id\\)=[0-9A-F]{32}&msv=1&lang=\\w+&mraid=2"));
        assertEquals(fresh, prefs().getString(RULES, null));
        assertTrue(prefs().getLong(NEXT_FETCH, 0) >= start + 600000);
        assertEquals("?p=banner", RuleManager.getPosition("banner").adTags[0].adGetParams);
    }

    @Test
    public void rulesOfTheAppsDcnAreUsedUntilTheirNextFetch() throws Exception {
        prefs().edit().putString(RULES, rules("wallpapershd", "banner"))
                .putLong(NEXT_FETCH, System.currentTimeMillis() + 3600000).commit();

        TorrozaAdManager.start(activity);

        assertNotNull(RuleManager.getPosition("banner"));
        assertEquals(0, server.received("/adRules").size());
    }
}
