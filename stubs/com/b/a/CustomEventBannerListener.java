/*
 * Stand-in for the MoPub ad SDK's banner custom event listener (see CustomEventBanner.java): the
 * members the custom events call.
 */
package com.b.a;

import android.view.View;

public interface CustomEventBannerListener {
    /**
     * MoPub's listener also has click, expand and collapse callbacks.
     */
    void onBannerLoaded(View bannerView);

    void onBannerFailed(MoPubErrorCode errorCode);
}
