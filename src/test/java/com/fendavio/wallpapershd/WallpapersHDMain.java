package com.fendavio.wallpapershd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): Robolectric creates WallpapersHDApplication and launches
 * WallpapersHDActivity as Android would; this prints what the main screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersHDMain {
    @Test
    public void start() throws InterruptedException {
        WallpapersHDActivity activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        waitForLoads(activity);
        System.out.println(describe(activity));
    }

    /** Lets the background loads finish and their results reach the screen. */
    static void waitForLoads(WallpapersHDActivity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String describe(WallpapersHDActivity activity) {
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
        if (shown instanceof TextView) {
            screen.append('"').append(((TextView) shown).getText()).append('"');
        } else if (shown.getId() == R.id.thumbsViewPager) {
            screen.append("thumbnail pages");
        } else {
            screen.append("(loading)");
        }
        screen.append("\nPrev ").append(activity.findViewById(R.id.btnPrev).isEnabled() ? "enabled" : "disabled")
                .append(", Next ").append(activity.findViewById(R.id.btnNext).isEnabled() ? "enabled" : "disabled");
        return screen.toString();
    }
}
