/*
 * Runs the app's start inside Robolectric. It serves ten generated pictures in three categories,
 * launches the main activity, waits a fixed time for the background loads, then prints a text
 * picture of the screen. With ten pictures, the recent list begins with #10. The server is stopped
 * in a finally block, so a failed launch does not leave it running.
 */
package com.fendavio.wallpapershd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.fendavio.pictureappslibrary.BaseAppActivity;
import com.fendavio.pictureappslibrary.ImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import servers.ReplacementServers;

/**
 * The app's start (see README): starts the replacement picture server on a folder of ten
 * generated pictures in three categories, then Robolectric creates WallpapersHDApplication and
 * launches WallpapersHDActivity as Android would; this prints what the main screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersHDMain {
    @Test
    public void start() throws InterruptedException, IOException {
        ReplacementServers.start(ServedFolder.make(10, "Nature", "Space", "Cities"));
        try {
            WallpapersHDActivity activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
            waitForLoads(activity);
            System.out.println(describe(activity));
        } finally {
            ReplacementServers.stop();
        }
    }

    /** Lets the background loads finish and their results reach the screen. */
    static void waitForLoads(WallpapersHDActivity activity) throws InterruptedException {
        // Unlike ServedFolder.waitUntil, this checks no condition. It runs the main looper 50
        // times with 100 ms pauses, about 5 s in all, then idles once more so the last posted
        // results reach the views.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String describe(WallpapersHDActivity activity) {
        // The description covers the title, the spinner, the three tabs, the view the place holder
        // shows, and the state of Prev and Next.
        StringBuilder screen = new StringBuilder("== " + activity.getTitle() + " ==\n");
        Spinner spinner = activity.categorySpinner;
        screen.append("Category spinner (").append(spinner.isEnabled() ? "enabled" : "disabled").append("):");
        for (int i = 0; i < spinner.getCount(); i++) {
            screen.append(' ').append(spinner.getItemAtPosition(i));
        }
        screen.append("\nTabs:");
        for (int id : new int[] { R.id.tbRecent, R.id.tbPopular, R.id.tbRandom }) {
            ToggleButton tab = (ToggleButton) activity.findViewById(id);
            screen.append(' ').append(tab.getText()).append(tab.isChecked() ? " [x]" : " [ ]");
        }
        ViewAnimator placeHolder = (ViewAnimator) activity.findViewById(R.id.pagerPlaceHolder);
        View shown = placeHolder.getCurrentView();
        screen.append("\nShown: ");
        // The place holder shows one of three things: a message as a TextView, the thumbnail
        // pager, or anything else, which is reported as loading.
        if (shown instanceof TextView) {
            screen.append('"').append(((TextView) shown).getText()).append('"');
        } else if (shown.getId() == R.id.thumbsViewPager) {
            ViewPager pager = (ViewPager) shown;
            screen.append("thumbnail page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter().getCount()).append(':');
            GridView grid = (GridView) pager.getChildAt(pager.getCurrentItem());
            ImageDownloader images = ((BaseAppActivity) activity.getApplication()).getImageDownloader();
            // The list index of the first cell is the page number times the cells on the current
            // page. On page 0 this is 0.
            int first = pager.getCurrentItem() * grid.getAdapter().getCount();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                ViewFlipper cell = (ViewFlipper) grid.getAdapter().getView(i, null, grid);
                // A size is printed only when the cell shows child 0 and the cache holds a bitmap
                // for that list index. Otherwise the cell is reported as "(none)".
                Bitmap thumbnail = cell.getDisplayedChild() == 0 ? ImageDownloader.getCachedBitmap(first + i) : null;
                screen.append(" #").append(images.getImageId(first + i)).append(thumbnail == null ? " (none)"
                        : " " + thumbnail.getWidth() + "x" + thumbnail.getHeight());
            }
        } else {
            screen.append("(loading)");
        }
        // Prev and Next are reported whatever the place holder shows.
        screen.append("\nPrev ").append(activity.findViewById(R.id.btnPrev).isEnabled() ? "enabled" : "disabled")
                .append(", Next ").append(activity.findViewById(R.id.btnNext).isEnabled() ? "enabled" : "disabled");
        return screen.toString();
    }
}
