/*
 * Checks the intro promo dialog of the wallpapers activity against a config folder served by
 * ReplacementServers. Each test starts the servers on a new folder holding two "Nature" items and
 * stops them afterwards. The first test launches the activity three times and expects the promo
 * only on the third launch. The second test runs IntroPromoTask directly with a series of promo
 * lines. promo() looks through every dialog shown during the test, so it also checks that a second
 * promo never appears.
 */
package com.fendavio.pictureappslibrary;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fendavio.wallpapershd.ServedFolder;
import com.fendavio.wallpapershd.WallpapersHDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import servers.ReplacementServers;

/** The intro promo: from the third launch, the promo line of the config server. */
@RunWith(RobolectricTestRunner.class)
public class IntroPromoTest {
    /**
     * Folder the servers publish; fetchPromo writes the promo line into its config directory, and
     * the second test deletes that file there.
     */
    private File folder;

    @Before
    public void startServer() throws Exception {
        folder = ServedFolder.make(2, "Nature");
        ReplacementServers.start(folder);
    }

    @After
    public void stopServer() {
        ReplacementServers.stop();
    }

    @Test
    public void fromTheThirdLaunchThePromoShowsAndYesOpensItsLink() throws Exception {
        // The launch count preference defaults to 1 and each launch adds one. After launch 1 it
        // reads 2 and after launch 2 it reads 3, so the third launch is the one that shows the
        // promo.
        for (int launch = 1; launch <= 2; launch++) {
            ActivityController<WallpapersHDActivity> controller = Robolectric.buildActivity(WallpapersHDActivity.class).setup();
            // Lets the launch finish loading its list before the count is read and the activity is
            // torn down.
            ServedFolder.waitForList();
            assertEquals(launch + 1, controller.get().getPreferences(Context.MODE_PRIVATE).getInt("intropromoLaunchCount", 1));
            // Full teardown, so the next iteration builds a fresh activity that reads the stored
            // count again.
            controller.pause().stop().destroy();
        }
        MainActivity third = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        // The promo appears only after its fetch returns, so the test polls until a non-progress
        // dialog has been shown.
        ServedFolder.waitUntil(() -> promo() != null);

        assertEquals("Wallpapers of the week", shadowOf(promo()).getTitle());
        assertEquals("New pictures every week.", shadowOf(promo()).getMessage());
        // The click's handling is posted to the main looper, and idling runs it before the started
        // intent is read.
        promo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.picture-apps.example/google/week", link.getDataString());
    }

    @Test
    public void noDismissesAndASeenDisabledShortOrMissingPromoShowsNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();
        // A full line has the enabled flag, the id, the title, the message and the link, separated
        // by bars; this id 5 promo is the one that shows.
        fetchPromo(activity, "true|5|Autumn|Autumn pictures.|http://www.picture-apps.example/autumn");
        promo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(promo().isShowing());

        // Then the already seen id 5 again, a disabled id 6, an id 7 cut short after its title,
        // and finally no promo file at all. promo() fails if any of these had shown a second
        // dialog.
        fetchPromo(activity, "true|5|Autumn|Autumn pictures.|http://www.picture-apps.example/autumn");
        fetchPromo(activity, "false|6|Winter|Winter pictures.|http://www.picture-apps.example/winter");
        fetchPromo(activity, "true|7|Spring");
        new File(folder, "config/intropromo_google.txt").delete();
        fetchPromo(activity, null);
        assertFalse(promo().isShowing());
        // After all those fetches the stored link is still the one from the promo that was shown.
        assertEquals("http://www.picture-apps.example/autumn", activity.getPreferences(Context.MODE_PRIVATE).getString("promoLink", null));
    }

    /** Runs the app's promo fetch with the config server's promo line (none: no such page) and shows its answer. */
    private void fetchPromo(MainActivity activity, String line) throws Exception {
        // A null line leaves the folder as it is, so after the delete the server has no promo page
        // to return.
        if (line != null) {
            ServedFolder.write(folder, "config/intropromo_google.txt", line);
        }
        // Blocks until the task's background part is done; after ten seconds the get throws and
        // the test fails.
        new IntroPromoTask(activity, activity).execute().get(10, SECONDS);
        // Runs the task's posted result on the main looper, so any dialog is shown before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The promo dialog, once shown (the others are the loading dialogs). */
    private static AlertDialog promo() {
        // getShownDialogs keeps dismissed dialogs as well, so the scan covers every dialog shown
        // in this test, and it returns null when no non-progress dialog was shown.
        AlertDialog promo = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog)) {
                assertNull("one promo dialog at most", promo);
                promo = (AlertDialog) dialog;
            }
        }
        return promo;
    }
}
