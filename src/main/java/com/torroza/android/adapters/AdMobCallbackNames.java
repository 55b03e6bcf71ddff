/*
 * Supplies the fixed AdMob listener method names for ad received, ad failed, screen presented,
 * screen dismissed and leaving the app. AdMobProvider shares one instance for banner and
 * interstitial callbacks alike.
 */
package com.torroza.android.adapters;

import com.torroza.android.sdk.CallbackNames;

final class AdMobCallbackNames implements CallbackNames {

    @Override
    public final String getReceiveName() {
        return "onReceiveAd";
    }

    @Override
    public final String getFailedToReceiveName() {
        return "onFailedToReceiveAd";
    }

    @Override
    public final String getFullScreenName() {
        return "onPresentScreen";
    }

    @Override
    public final String getDismissScreenName() {
        return "onDismissScreen";
    }

    @Override
    public final String getLeaveApplicationName() {
        return "onLeaveApplication";
    }

    AdMobCallbackNames() {}
}
