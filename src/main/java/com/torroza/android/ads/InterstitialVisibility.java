package com.torroza.android.ads;

/**
 * Whether the app's own content is visible: false while a network's interstitial covers it.
 */
public final class InterstitialVisibility {

    /**
     * Volatile so a value set on one thread is seen on others. True until first set.
     */
    static volatile boolean visible = true;

    public static void setVisible(boolean isVisible) {
        visible = isVisible;
    }
}
