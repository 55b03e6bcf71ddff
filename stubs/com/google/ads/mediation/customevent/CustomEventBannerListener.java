/*
 * Stand-in for the AdMob SDK's banner custom event listener (see ../../Ad.java).
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();
}
