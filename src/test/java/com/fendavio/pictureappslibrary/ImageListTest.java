/*
 * Robolectric tests of the picture app's image list: the favorites sort on the main screen, the
 * answers that count as no internet, ImageDownloader's listener calls and reload rules, its
 * two-level bitmap cache, PhotoPagerAdapter's page counts, neighbour ids and an MD5 helper. Each
 * test restarts ReplacementServers on a shared folder of twelve pictures. The downloader's
 * ImageListener appends "started" and "loaded" strings with their flags to calls, so tests compare
 * whole sequences; load runs a new-list request and checks it begins with a non-append start and
 * ends in one successful load.
 */
package com.fendavio.pictureappslibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fendavio.pictureappslibrary.util.NetUtils;
import com.fendavio.wallpapershd.ServedFolder;
import com.fendavio.wallpapershd.WallpapersHDActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import servers.ReplacementServers;

/** The favorites list and the rules that the image list rests on. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {
    /** 12 pictures: the odd ids in Nature, the even ones in Space. */
    private static File folder;
    /**
     * Built on the application context; each test gets its own downloader and call list.
     */
    private final ImageDownloader downloader = new ImageDownloader(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (folder == null) {
            folder = ServedFolder.make(12, "Nature", "Space");
        }
        ReplacementServers.start(folder);
        downloader.setListener(new ImageListener() {
            @Override
            public void onLoadStarted(boolean append) {
                calls.add("started " + append);
            }

            @Override
            public void onImagesLoaded(boolean append, boolean success) {
                calls.add("loaded " + append + " " + success);
            }
        });
    }

    @After
    public void stopServer() {
        ReplacementServers.stop();
    }

    @Test
    public void favoritesSortPostsTheFavoritesFileAndShowsThoseImages() throws Exception {
        // The list shows the saved ids in their stored order, not sorted by id.
        FavoritesStore.saveFavorites(RuntimeEnvironment.getApplication(), "[7,3,12]");
        MainActivity activity = launch();

        // Sets the sort directly on the activity before refreshing.
        activity.sortBy = "favorites";
        activity.refreshPages();
        ServedFolder.waitForList();
        assertEquals(asList(7, 3, 12), asList(activity.pageManager.getImageId(0), activity.pageManager.getImageId(1),
                activity.pageManager.getImageId(2)));
        assertEquals(3, activity.pageManager.getImageCount());

        // An empty favorites list shows a message instead of images.
        FavoritesStore.saveFavorites(activity, "[]");
        activity.refreshPages();
        ServedFolder.waitForList();
        assertEquals("No favorites to display", ServedFolder.shownMessage(activity));
    }

    @Test
    public void emptyOrBrokenAnswersShowNoInternet() throws Exception {
        // Two bodies: an empty one and a JSON array cut off mid-object; both are expected to read
        // as no connection.
        for (String answer : new String[] { "", "[{\"ImageID\":" }) {
            ReplacementServers.stop();
            // Stops the replacement servers, then serves this one fixed answer for every path on
            // loopback port 18080.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
            server.createContext("/", exchange -> {
                // A length of -1 tells HttpServer there is no body; otherwise the length in
                // characters equals the byte count because the answer is ASCII.
                exchange.sendResponseHeaders(200, answer.isEmpty() ? -1 : answer.length());
                exchange.getResponseBody().write(answer.getBytes());
                exchange.close();
            });
            server.start();
            try {
                MainActivity activity = launch();
                // The category button ends up enabled for the broken JSON but not for the empty
                // body.
                assertEquals(!answer.isEmpty(), activity.findViewById(R.id.btnCategory).isEnabled());
                assertEquals("No internet connection", ServedFolder.shownMessage(activity));
                assertFalse(activity.nextButton.isEnabled());
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    public void reloadImagesReusesTheListOnlyForTheSameSortAndCategory() throws Exception {
        load(() -> downloader.reloadImages(1, 180, "recent", "All"));

        calls.clear();
        // Repeating the same sort and category calls back at once with success: both entries are
        // there before any wait.
        downloader.reloadImages(1, 180, "recent", "All");
        assertEquals(asList("started false", "loaded false true"), calls);

        load(() -> downloader.reloadImages(1, 180, "recent", "Space"));
        // Space holds the six even ids out of twelve.
        assertEquals(6, downloader.getImageCount());
        // Changing only the sort still fetches a new list.
        load(() -> downloader.reloadImages(1, 180, "popularity", "Space"));

        // A null category is reused the same way as a named one.
        load(() -> downloader.reloadImages(1, 180, "recent", null));
        calls.clear();
        downloader.reloadImages(1, 180, "recent", null);
        assertEquals(asList("started false", "loaded false true"), calls);
    }

    @Test
    public void loadMoreImagesIgnoresCallsWhileLoading() throws Exception {
        load(() -> downloader.reloadImages(1, 4, "recent", "All"));
        calls.clear();

        // The second call comes while the first is still loading, so only one start is recorded.
        downloader.loadMoreImages(5, 8);
        downloader.loadMoreImages(5, 8);
        assertEquals(asList("started true"), calls);
        ServedFolder.waitUntil(() -> calls.size() == 2);
        // Loading 5 to 8 after a list of 4 gives 8 images; the eighth id is 5, as recent order
        // runs 12, 11, 10, 9, 8, 7, 6, 5.
        assertEquals(8, downloader.getImageCount());
        assertEquals(5, downloader.getImageId(7));

        // Once the earlier load has ended, a further call starts again.
        downloader.loadMoreImages(9, 12);
        assertEquals("started true", calls.get(2));
    }

    @Test
    public void aSupersededLoadDoesNotReachTheListener() throws Exception {
        // The Space load supersedes the Nature one before it answers, so only one load reaches the
        // listener: two starts, one loaded.
        downloader.loadImageList("recent", "Nature");
        downloader.loadImageList("recent", "Space");
        ServedFolder.waitUntil(() -> calls.contains("loaded false true"));

        assertEquals(asList("started false", "started false", "loaded false true"), calls);
        assertEquals("Space", downloader.category);
        // The first Space id under recent is 12, the highest even id.
        assertEquals(12, downloader.getImageId(0));
    }

    @Test
    public void theBitmapCacheDemotesItsTwentyFirstEntryToASoftReference() {
        // The caches are static, so they are cleared first.
        ImageDownloader.clearCaches();
        Bitmap[] bitmaps = new Bitmap[21];
        for (int i = 0; i < 21; i++) {
            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        for (int i = 0; i < 20; i++) {
            ImageDownloader.recentBitmaps.put(i, bitmaps[i]);
        }
        // Reading entry 0 marks it as recently used, so adding the twenty-first entry demotes
        // entry 1, the least recently used, to softBitmaps instead of entry 0.
        ImageDownloader.getCachedBitmap(0);
        ImageDownloader.recentBitmaps.put(20, bitmaps[20]);

        assertEquals(20, ImageDownloader.recentBitmaps.size());
        assertFalse(ImageDownloader.recentBitmaps.containsKey(1));
        assertSame(bitmaps[1], ImageDownloader.softBitmaps.get(1).get());
        // A demoted bitmap is still returned from the soft cache while it is reachable, which the
        // array's strong references ensure here.
        assertSame(bitmaps[1], ImageDownloader.getCachedBitmap(1));
        assertSame(bitmaps[0], ImageDownloader.getCachedBitmap(0));
    }

    @Test
    public void pagesHoldFourThumbnailsOnAPhoneAndNineOnATablet() throws Exception {
        ((BaseAppActivity) RuntimeEnvironment.getApplication()).getImageDownloader().images = new JSONArray("[1,2,3,4,5,6,7,8,9,10]");

        // Ten images at four per page give three pages under the default qualifiers; at 800dp by
        // 1280dp nine per page give two.
        assertEquals(3, new PhotoPagerAdapter(Robolectric.buildActivity(Activity.class).get(), "recent", "All", 0).getCount());
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertEquals(2, new PhotoPagerAdapter(Robolectric.buildActivity(Activity.class).get(), "recent", "All", 0).getCount());
    }

    @Test
    public void neighbourIdsAreEmptyPastBothEnds() throws Exception {
        downloader.images = new JSONArray("[{\"ImageID\":5},{\"ImageID\":6},{\"ImageID\":7}]");

        // Each entry holds the ids before and after as strings, with "" past either end.
        assertArrayEquals(new String[] { "", "6" }, downloader.getNeighborIds(0));
        assertArrayEquals(new String[] { "5", "7" }, downloader.getNeighborIds(1));
        assertArrayEquals(new String[] { "6", "" }, downloader.getNeighborIds(2));
    }

    @Test
    public void md5SignaturesKeepTheirLeadingZeros() {
        // Digest bytes below 16 must still print as two hex digits, so the result keeps its
        // leading zeros and stays 32 characters.
        assertEquals("00c49ccea0d9bd2ef6531d7b1f4397aa", NetUtils.md5("img87"));
    }

    private MainActivity launch() throws InterruptedException {
        // Launches the app's main activity and waits until its list request has been served.
        MainActivity activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        ServedFolder.waitForList();
        return activity;
    }

    /** Starts a load of a new list and waits for its answer. */
    private void load(Runnable start) throws InterruptedException {
        calls.clear();
        start.run();
        // A new list begins with a non-append start that is recorded before run returns.
        assertEquals(asList("started false"), calls);
        ServedFolder.waitUntil(() -> calls.size() == 2);
        // Passing the entry as the assertion message shows what arrived when the load fails.
        assertTrue(calls.get(1), calls.get(1).equals("loaded false true"));
    }
}
