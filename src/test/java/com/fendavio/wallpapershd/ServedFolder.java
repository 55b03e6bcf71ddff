package com.fendavio.wallpapershd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The folder that the replacement servers serve to the start and the tests: small generated JPEGs
 * (one colour each; picture n added n minutes after picture 1, so the newest has the highest id)
 * and the config pages per market. Also the tests' waits for the app's background loads.
 */
public final class ServedFolder {
    /** Makes a folder of pictures 1 to count, spread over the categories in turn. */
    public static File make(int count, String... categories) throws IOException {
        // A new temporary directory on every call. Nothing here deletes it.
        File folder = Files.createTempDirectory("served").toFile();
        for (int id = 1; id <= count; id++) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            // The hue spreads the pictures over the colour wheel: id 95 of 190 gets hue 0.5.
            int colour = java.awt.Color.HSBtoRGB(id / (float) count, 0.7f, 0.9f);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            // Categories are assigned in turn. With Nature and Space, id 1 goes to Nature, 2 to
            // Space, 3 to Nature.
            File file = new File(folder, "images/" + categories[(id - 1) % categories.length] + "/" + id + ".jpg");
            file.getParentFile().mkdirs();
            ImageIO.write(image, "jpg", file);
            // The modification time sets recency: each id is one minute newer than the one before
            // it.
            file.setLastModified(1_600_000_000_000L + id * 60_000L);
        }
        // Config pages for both markets, so either signature case finds its intro promo and cross
        // promotion.
        write(folder, "config/intropromo_google.txt", "true|1|Wallpapers of the week|New pictures every week.|http://www.picture-apps.example/google/week");
        write(folder, "config/intropromo_amazon.txt", "true|1|Wallpapers of the week|New pictures every week.|http://www.picture-apps.example/amazon/week");
        write(folder, "config/crosspromo_google.html", "<html><body>More apps on Google Play</body></html>");
        write(folder, "config/crosspromo_amazon.html", "<html><body>More apps on Amazon</body></html>");
        return folder;
    }

    public static void write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds, while the background loads run (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. Each round runs the main looper's pending tasks
        // so results posted from background threads are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle lets a result that arrived during the final sleep reach the screen before
        // the final check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in 10 s");
        }
    }

    /** Waits until the list load that showed the "Loading pages..." dialog has ended. */
    public static void waitForList() throws InterruptedException {
        waitUntil(() -> {
            // Null means no dialog yet, so the wait goes on until a dialog has appeared and been
            // dismissed.
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading != null && !loading.isShowing();
        });
    }

    /** The message that the main screen shows in place of the thumbnails. */
    public static String shownMessage(Activity main) {
        // Valid only while a message is current. When the pager is showing, the cast throws
        // ClassCastException.
        return ((TextView) ((ViewAnimator) main.findViewById(R.id.pagerPlaceHolder)).getCurrentView()).getText().toString();
    }

    /** The intent with which a thumbnail opens the viewer. */
    public static Intent viewerIntent(String imageId, int position) {
        // Extras are keyed by the app's string resources. The image id is a String, while the
        // position is an int.
        return new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivityExtended.class)
                .putExtra(string(R.string.EXTRA_IMAGEID), imageId).putExtra(string(R.string.EXTRA_ARRAY_POSITION), position)
                .putExtra(string(R.string.EXTRA_SORTBY), "recent").putExtra(string(R.string.EXTRA_CATEGORY), "All");
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
