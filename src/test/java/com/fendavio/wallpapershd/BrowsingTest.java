/*
 * Drives the main screen and the image viewer against the replacement server, which serves 190
 * generated pictures. Each test starts the server, launches an activity through launch() or a
 * viewer intent, and waits for the background list load before it checks the result. The expected
 * ids follow from how ServedFolder builds the folder: the newest file has the highest id, so the
 * recent list begins 190, 189 and so on. A thumbnail at position i on the recent list has id 190 -
 * i.
 */
package com.fendavio.wallpapershd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.fendavio.wallpapershd.ServedFolder.string;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.fendavio.pictureappslibrary.BaseAppActivity;
import com.fendavio.pictureappslibrary.ImageDownloader;
import com.fendavio.pictureappslibrary.util.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import servers.ReplacementServers;

/** Browsing from WallpapersHDActivity against the replacement picture server. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /** 190 pictures: the odd ids in Nature, the even ones in Space. */
    private static File folder;
    /**
     * The activity under test. launch() replaces it in each test.
     */
    private WallpapersHDActivity activity;
    /**
     * The application's shared downloader. It holds the loaded id list, and the tests read ids
     * from it by list position.
     */
    private ImageDownloader images;

    /**
     * JUnit makes a new instance for each test, so the folder sits in a static field. It is
     * generated once and then served again to every later test.
     */
    @Before
    public void startServer() throws Exception {
        if (folder == null) {
            folder = ServedFolder.make(190, "Nature", "Space");
        }
        ReplacementServers.start(folder);
    }

    /**
     * Stops the server after each test, including a failed one, so the next test's start begins
     * from a stopped server.
     */
    @After
    public void stopServer() {
        ReplacementServers.stop();
    }

    @Test
    public void startFillsTheCategoriesAndTheRecentGrid() throws Exception {
        launch();

        // The spinner lists "All" first and then the two category folders. This is also the index
        // order that choosingACategoryReloadsTheGridForIt relies on.
        assertEquals(asList("All", "Nature", "Space"), asList(activity.categories));
        assertTrue(activity.categorySpinner.isEnabled());
        assertEquals(asList(190, 189, 188, 187), firstIds(4));
        // There are 45 pages of 4 thumbnails, which covers 180 entries. The last 10 of the 190 ids
        // arrive only when paging nears the end, as pagingMovesPagesAndLoadsMoreNearTheEnd shows.
        assertEquals(45, pager().getAdapter().getCount());
        GridView firstPage = (GridView) pager().getChildAt(0);
        assertEquals(4, firstPage.getAdapter().getCount());
        // Displayed child 0 of a cell's flipper is the state in which WallpapersHDMain.describe
        // reads a cached thumbnail. The test waits until all four cells of page one reach it.
        ServedFolder.waitUntil(() -> {
            for (int cell = 0; cell < 4; cell++) {
                if (((ViewFlipper) firstPage.getAdapter().getView(cell, null, firstPage)).getDisplayedChild() != 0) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void sortTabsReloadTheGridInTheirOrder() throws Exception {
        // Ratings go to the server before launch, so the first popular load already counts them.
        // Picture 3 gets one 5. Picture 5 gets a 5 and a 1.
        rate(3, 5);
        rate(5, 5);
        rate(5, 1);
        launch();

        click(R.id.tbPopular);
        // Picture 3 ranks above picture 5. The unrated pictures follow, newest first.
        assertEquals(asList(3, 5, 190, 189), firstIds(4));
        click(R.id.tbRandom);
        // Comparing 8 ids instead of 4 makes it less likely that a shuffled list still matches the
        // recent order by chance.
        assertNotEquals(asList(190, 189, 188, 187, 186, 185, 184, 183), firstIds(8));
        click(R.id.tbRecent);
        assertEquals(asList(190, 189, 188, 187), firstIds(4));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab is clicked directly and no list wait follows. The tab
        // still changes its checked state, but the place holder shows the message instead of
        // reloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tbPopular).performClick();
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbPopular)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbRecent)).isChecked());
        assertEquals("No internet connection", ServedFolder.shownMessage(activity));
    }

    @Test
    public void choosingACategoryReloadsTheGridForIt() throws Exception {
        launch();

        // Index 2 is "Space", which holds the 95 even ids.
        activity.categorySpinner.setSelection(2);
        ServedFolder.waitForList();

        assertEquals(95, images.getImageCount());
        for (int i = 0; i < 95; i++) {
            assertEquals(0, images.getImageId(i) % 2);
        }
    }

    @Test
    public void pagingMovesPagesAndLoadsMoreNearTheEnd() throws Exception {
        launch();
        View prev = activity.findViewById(R.id.btnPrev);
        View next = activity.findViewById(R.id.btnNext);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(1, pager().getCurrentItem());
        assertTrue(prev.isEnabled());
        prev.performClick();
        assertEquals(0, pager().getCurrentItem());
        assertFalse(prev.isEnabled());

        // Page 39 is near the end of the first 45 pages, and moving there starts the load of the
        // rest. Positions 179 and 180 then hold ids 190 - 179 = 11 and 190 - 180 = 10, one on each
        // side of the first 180.
        pager().setCurrentItem(39);
        ServedFolder.waitUntil(() -> images.getImageCount() == 190);
        assertEquals(asList(11, 10), asList(images.getImageId(179), images.getImageId(180)));
        // With 190 ids there are 48 pages of 4, rounded up. Page 47 is the last one, so Next turns
        // off.
        pager().setCurrentItem(47);
        assertFalse(next.isEnabled());
        assertTrue(prev.isEnabled());
        // Waits until the progress bar is hidden, so the load has ended before the @After stops
        // the server.
        ServedFolder.waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnIt() throws Exception {
        launch();
        GridView firstPage = (GridView) pager().getChildAt(0);
        // Position 1 on the recent list is id 189.
        firstPage.performItemClick(null, 1, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivityExtended.class.getName(), intent.getComponent().getClassName());
        ImageViewerActivityExtended viewer = Robolectric.buildActivity(ImageViewerActivityExtended.class, intent).setup().get();
        WebView webView = viewer.findViewById(R.id.wvImageViewer);
        assertEquals(imagePage(189), shadowOf(webView).getLastLoadedUrl());

        // Next moves to the older picture 188. Two presses of Prev return to 190 at position 0,
        // where Prev is disabled.
        viewer.findViewById(R.id.btnNext).performClick();
        assertEquals(imagePage(188), shadowOf(webView).getLastLoadedUrl());
        viewer.findViewById(R.id.btnPrev).performClick();
        viewer.findViewById(R.id.btnPrev).performClick();
        assertEquals(imagePage(190), shadowOf(webView).getLastLoadedUrl());
        assertFalse(viewer.findViewById(R.id.btnPrev).isEnabled());
    }

    @Test
    public void viewerLoadsMoreNearTheEndOfTheList() throws Exception {
        // Position 178 on the recent list is id 190 - 178 = 12. The viewer opens without the main
        // screen, so the viewer itself loads the list, and that list reaches 184 entries first.
        Intent intent = ServedFolder.viewerIntent("12", 178);
        ImageViewerActivityExtended viewer = Robolectric.buildActivity(ImageViewerActivityExtended.class, intent).setup().get();
        images = ((BaseAppActivity) viewer.getApplication()).getImageDownloader();
        ServedFolder.waitUntil(() -> images.getImageCount() == 184);

        // Moving to position 179 brings the list to all 190 entries. Next stays enabled because
        // more entries follow.
        viewer.findViewById(R.id.btnNext).performClick();
        ServedFolder.waitUntil(() -> images.getImageCount() == 190);
        assertTrue(viewer.findViewById(R.id.btnNext).isEnabled());
    }

    private void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        images = ((BaseAppActivity) activity.getApplication()).getImageDownloader();
        // The spinner is enabled once the categories have arrived. Only after that does the test
        // wait for the list dialog to close.
        ServedFolder.waitUntil(() -> activity.categorySpinner.isEnabled());
        ServedFolder.waitForList();
    }

    private void click(int tab) throws InterruptedException {
        activity.findViewById(tab).performClick();
        ServedFolder.waitForList();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.thumbsViewPager);
    }

    /**
     * Reads the first count ids from the downloader's current list, in list order.
     */
    private List<Integer> firstIds(int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(images.getImageId(i));
        }
        return ids;
    }

    /**
     * The expected viewer page address. Its signature parameter is the MD5 of the id followed by
     * the md5_key string resource.
     */
    private static String imagePage(int id) {
        return string(R.string.app_url) + "imageview.aspx?id=" + id + "&s=" + NetUtils.md5(id + string(R.string.md5_key))
                + "&platform=android&tablet=false";
    }

    /** Rates a picture on the server as the viewer's rating does. */
    private static void rate(int id, int rating) throws Exception {
        // openStream() sends the GET request. The response is closed unread, because only the
        // server-side effect matters.
        new URL(string(R.string.app_url) + "function.aspx?i=" + id + "&s=" + NetUtils.md5(id + string(R.string.md5_key)) + "&r=" + rating)
                .openStream().close();
    }
}
