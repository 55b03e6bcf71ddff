/*
 * Stand-in for the Inneractive ad SDK's listener (see InneractiveAd.java).
 */
package com.inneractive.api.ads;

public interface InneractiveAdListener {
    void onIaAdClicked();

    void onIaAdFailed();

    void onIaAdReceived();

    void onIaDefaultAdReceived();

    void onIaDismissScreen();

    void onIaAdResizeClosed();

    void onIaAdResize();

    void onIaAdExpandClosed();

    void onIaAdExpand();
}
