/*
 * Two checks of the main screen that need no picture server. At launch the Recent tab is checked
 * and Popular is not. After setup the purchase manager is started and initialized with one billing
 * observer, and pausing and stopping removes that observer again.
 */
package com.fendavio.wallpapershd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.a.a.activity.PurchaseObserver;
import com.service.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class WallpapersHDActivityTest {
    @Test
    public void startsWithItsLayoutAndTheRecentTab() {
        WallpapersHDActivity activity = Robolectric.buildActivity(WallpapersHDActivity.class).setup().get();

        assertTrue(((ToggleButton) activity.findViewById(R.id.tbRecent)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbPopular)).isChecked());
    }

    @Test
    public void runsTheBillingLifecycleUnpaid() {
        ActivityController<WallpapersHDActivity> controller = Robolectric.buildActivity(WallpapersHDActivity.class).setup();
        WallpapersHDActivity activity = controller.get();
        BillingService billing = RoboGuice.getInjector(activity.getApplication()).getInstance(BillingService.class);

        assertTrue(activity.purchaseManager.isStarted());
        assertTrue(activity.purchaseManager.isInitialized());
        // The observer count is read from the BillingService instance the application's injector
        // provides, then read again after pause and stop.
        assertEquals(1, billing.getObservers().size());
        controller.pause().stop();
        assertTrue(billing.getObservers().isEmpty());
    }
}
