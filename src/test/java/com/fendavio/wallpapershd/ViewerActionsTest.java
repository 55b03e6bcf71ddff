/*
 * Checks the viewer's menu and button actions on picture 3 of a four-picture folder: rating,
 * sharing, the downloads, setting the wallpaper, and the main menu's info page. Before each test,
 * the setup starts the replacement server, marks external storage as mounted, opens the viewer at
 * list position 1 and waits until the four ids are loaded. Most results are read back from what
 * Robolectric records: toasts, started intents, broadcasts, content inserts and the pages loaded
 * into a WebView. Several tests stop the server first to reach the failure messages.
 */
package com.fendavio.wallpapershd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fendavio.wallpapershd.ServedFolder.string;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.fendavio.pictureappslibrary.BaseAppActivity;
import com.fendavio.pictureappslibrary.ImageDownloader;
import com.fendavio.pictureappslibrary.InfoPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import servers.ReplacementServers;

/** The image viewer's actions from ImageViewerActivityExtended and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActionsTest {
    /** Pictures 1-4: 1 and 3 in Nature, 2 and 4 in Space; 3 is at position 1 of the recent list. */
    private static File folder;
    /**
     * The viewer opened on picture 3 for the current test.
     */
    private ImageViewerActivityExtended viewer;

    @Before
    public void openViewerOnPicture3() throws Exception {
        // The folder is static and generated only once, like the one in BrowsingTest. Its pictures
        // get newer with their id, so the recent order is 4, 3, 2, 1 and picture 3 sits at
        // position 1.
        if (folder == null) {
            folder = ServedFolder.make(4, "Nature", "Space");
        }
        ReplacementServers.start(folder);
        // The download and wallpaper actions need mounted external storage.
        // downloadsWithoutStorageSaySo switches this back to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = ServedFolder.viewerIntent("3", 1);
        viewer = Robolectric.buildActivity(ImageViewerActivityExtended.class, intent).setup().get();
        // Waits until all four ids are loaded, so the actions that move through the list have a
        // full list to work on.
        ServedFolder.waitUntil(() -> ((BaseAppActivity) viewer.getApplication()).getImageDownloader().getImageCount() == 4);
    }

    @After
    public void stopServer() {
        ReplacementServers.stop();
    }

    @Test
    public void ratingsUpAndDownReachTheServer() throws Exception {
        // Downvotes picture 3, which shows the first toast.
        shadowOf(viewer).clickMenuItem(R.id.menu_downvote);
        waitForToast("Image rating submitted", 1);
        // Next moves from position 1 to position 2, which is picture 2. The upvote therefore goes
        // to a different picture. The expected toast count at that point is 3.
        viewer.findViewById(R.id.btnNext).performClick();
        shadowOf(viewer).clickMenuItem(R.id.menu_upvote);
        waitForToast("Image rating submitted", 3);

        ImageDownloader images = ((BaseAppActivity) viewer.getApplication()).getImageDownloader();
        // Loads the popularity list straight through the downloader and polls until the order is
        // 2, 3, 4, 1. Upvoted picture 2 comes first, then 3, then the unrated 4 and 1.
        images.loadImageList("popularity", "All");
        ServedFolder.waitUntil(() -> asList(2, 3, 4, 1).equals(asList(images.getImageId(0), images.getImageId(1),
                images.getImageId(2), images.getImageId(3))));
    }

    @Test
    public void aRatedImageIsNotRatedAgainAndAFailedRatingSaysSo() throws Exception {
        // Stops the server so the upvote request fails.
        ReplacementServers.stop();
        shadowOf(viewer).clickMenuItem(R.id.menu_upvote);
        waitForToast("Unable to submit rating", 1);

        // The failed upvote still counts as a rating, so the downvote only brings the "already
        // rated" toast.
        shadowOf(viewer).clickMenuItem(R.id.menu_downvote);
        // The sleep and the extra idle give any late toast time to show up. The count must then be
        // exactly 2, not merely at least 2.
        Thread.sleep(300);
        ServedFolder.waitUntil(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("You have already rated this image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheImageLink() {
        shadowOf(viewer).clickMenuItem(R.id.menu_share);

        // The viewer starts a chooser, and the ACTION_SEND intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(string(R.string.external_image_url) + "3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsSaveTheServersNormalAndHighImage() throws Exception {
        // Each download is expected to raise the toast count by 2.
        shadowOf(viewer).clickMenuItem(R.id.menu_download_normal);
        waitForToast("Image downloaded to WallpapersHD directory on SD card", 2);
        File saved = new File(Environment.getExternalStorageDirectory(), "WallpapersHD/3.jpg");
        // The normal download is 80 pixels wide. The generated file is 160 pixels wide.
        assertEquals(80, ImageIO.read(saved).getWidth());
        // Saving the file sends a media-scanner broadcast for its file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        shadowOf(viewer).clickMenuItem(R.id.menu_downloadonly);
        waitForToast("Image downloaded to WallpapersHD directory on SD card", 4);
        // The second download overwrites the same path with the served file's exact bytes.
        assertArrayEquals(Files.readAllBytes(new File(folder, "images/Nature/3.jpg").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadsWithoutStorageSaySo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(viewer).clickMenuItem(R.id.menu_download_normal);

        waitForToast("Unable to download image.\nExternal storage (SDcard) is not mounted.", 2);
    }

    @Test
    public void setWallpaperDownloadsRegistersAndOffersTheImage() throws Exception {
        viewer.findViewById(R.id.btnSetWallpaper).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(asList("Download only", "Download and set as wallpaper"), asList(shadowOf(options).getItems()));
        // Item 1 is "Download and set as wallpaper". Its progress dialog shows as soon as the item
        // is clicked.
        shadowOf(options).clickOnItem(1);
        assertTrue(viewer.progressDialog2.isShowing());

        // Waits for the chooser to start. By then the progress has reached 100 and the dialog is
        // closed.
        ServedFolder.waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals(100, viewer.progressDialog2.getProgress());
        assertFalse(viewer.progressDialog2.isShowing());
        File saved = new File(Environment.getExternalStorageDirectory(), "WallpapersHD/3.jpg");
        assertArrayEquals(Files.readAllBytes(new File(folder, "images/Nature/3.jpg").toPath()), Files.readAllBytes(saved.toPath()));
        // The saved file is registered through a content insert whose DATA column holds its
        // absolute path.
        ShadowContentResolver.InsertStatement entry = shadowOf(viewer.getContentResolver()).getInsertStatements().get(0);
        assertEquals(saved.getAbsolutePath(), entry.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals("Set Wallpaper as...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the inserted row. Removing its trailing /id leaves the
        // external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
    }

    @Test
    public void aFailedWallpaperDownloadSaysSo() throws Exception {
        // With the server stopped, the download fails. The failure must show its toast and close
        // the progress dialog.
        ReplacementServers.stop();
        shadowOf(viewer).clickMenuItem(R.id.menu_downloadandset);

        waitForToast("Unable to download wallpaper", 1);
        assertFalse(viewer.progressDialog2.isShowing());
    }

    @Test
    public void infoPageShowsTheCrossPromotionOfTheMarket() throws Exception {
        WallpapersHDActivity main = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        // Robolectric installs the package with the release signature from
        // TestWallpapersHDApplication, so the info page is the first market's cross-promotion
        // page. The result is also cached in MarketUtilsPrefs.
        shadowOf(main).clickMenuItem(R.id.menu_info);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(string(R.string.stuckpixelconfig_url) + "crosspromo_google.html", infoPageUrl(info));
        // Each preference check uses the opposite default. If the key were missing, the assertion
        // would fail rather than pass on the default.
        assertTrue(main.getSharedPreferences("MarketUtilsPrefs", 0).getBoolean("isGoogleMarket", false));

        // Re-signing the package and clearing the cached preference makes the market check run
        // again. The same info intent then loads the other market's page and stores false.
        PackageInfo otherBuild = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        otherBuild.signatures = new Signature[] { new Signature("another-certificate".getBytes()) };
        shadowOf(main.getPackageManager()).installPackage(otherBuild);
        main.getSharedPreferences("MarketUtilsPrefs", 0).edit().clear().commit();
        assertEquals(string(R.string.stuckpixelconfig_url) + "crosspromo_amazon.html", infoPageUrl(info));
        assertFalse(main.getSharedPreferences("MarketUtilsPrefs", 0).getBoolean("isGoogleMarket", true));
    }

    private static String infoPageUrl(Intent intent) {
        // Builds the info page activity for the intent and reads the last URL its cross-promotion
        // WebView loaded.
        InfoPageActivity page = Robolectric.buildActivity(InfoPageActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.wvCrossPromote)).getLastLoadedUrl();
    }

    /** Waits for the toast that makes count toasts shown, and checks its text. */
    private static void waitForToast(String text, int count) throws InterruptedException {
        // Waits until at least count toasts have been shown, then checks only the latest one.
        ServedFolder.waitUntil(() -> ShadowToast.shownToastCount() >= count);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
