/*
 * Checks that the image viewer's banner request carries the device location and follows location
 * updates, and that stopping the viewer unregisters its location listener. A last known network
 * location is seeded before the viewer starts, so the first request reads it. A simulated move
 * then has to reach the same banner's request.
 */
package com.fendavio.pictureappslibrary.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fendavio.wallpapershd.ImageViewerActivityExtended;
import com.fendavio.wallpapershd.R;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    @Test
    public void viewerShowsALocatedBannerAndStopsTheUpdatesOnStop() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test seed a last known location, push updates and inspect the
        // registered listeners.
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.2);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Intent intent = new Intent(context, ImageViewerActivityExtended.class)
                .putExtra(context.getString(R.string.EXTRA_IMAGEID), "12")
                .putExtra(context.getString(R.string.EXTRA_SORTBY), "recent")
                .putExtra(context.getString(R.string.EXTRA_CATEGORY), "All");
        ActivityController<ImageViewerActivityExtended> viewer = Robolectric.buildActivity(ImageViewerActivityExtended.class, intent).setup();

        // The adView container holds the banner as its first child.
        AdView banner = (AdView) ((ViewGroup) viewer.get().findViewById(R.id.adView)).getChildAt(0);
        // A delta of 0 means the latitude must pass through unchanged.
        assertEquals(48.2, banner.getRequest().getLocation().getLatitude(), 0);
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(50.1);
        locations.simulateLocation(moved);
        // The update is delivered through the main looper, so it is idled before the request is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50.1, banner.getRequest().getLocation().getLatitude(), 0);

        viewer.pause().stop();
        // An empty listener list shows that stopping the viewer removed its location listener.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
