/*
 * Returns the fixed InMobi listener method names for request completed, request failed, ad screen
 * shown, ad screen dismissed and leaving the app. InMobiProvider shares one instance for banner
 * and interstitial queries.
 */
package com.torroza.android.adapters;

import com.torroza.android.sdk.CallbackNames;

final class InMobiCallbackNames implements CallbackNames {

    @Override
    public final String getReceiveName() {
        return "onAdRequestCompleted";
    }

    @Override
    public final String getFailedToReceiveName() {
        return "onAdRequestFailed";
    }

    @Override
    public final String getFullScreenName() {
        return "onShowAdScreen";
    }

    @Override
    public final String getDismissScreenName() {
        return "onDismissAdScreen";
    }

    @Override
    public final String getLeaveApplicationName() {
        return "onLeaveApplication";
    }

    InMobiCallbackNames() {}
}
