package com.torroza.android.ads;

/**
 * Tracks the displays of interstitials, for the ad requests that follow them.
 */
public final class AdTracker {

    /**
     * 0 until the first display.
     */
    private static long lastDisplay;

    public static void trackDisplay() {
        lastDisplay = System.currentTimeMillis();
    }

    /** Seconds since the last display, 0 before any. */
    public static int getRetryDelay() {
        // Whole seconds rounded down: 2.9 s after a display gives 2.
        return lastDisplay == 0 ? 0 : (int) ((System.currentTimeMillis() - lastDisplay) / 1000);
    }
}
