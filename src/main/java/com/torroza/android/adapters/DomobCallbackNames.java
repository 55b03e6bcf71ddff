/*
 * Returns the fixed Domob listener method names for ad returned, ad failed, overlay presented,
 * overlay dismissed and leaving the app. DomobProvider shares one instance for banners and offers
 * none for interstitials.
 */
package com.torroza.android.adapters;

import com.torroza.android.sdk.CallbackNames;

final class DomobCallbackNames implements CallbackNames {

    @Override
    public final String getReceiveName() {
        return "onDomobAdReturned";
    }

    @Override
    public final String getFailedToReceiveName() {
        return "onDomobAdFailed";
    }

    @Override
    public final String getFullScreenName() {
        return "onDomobAdOverlayPresented";
    }

    @Override
    public final String getDismissScreenName() {
        return "onDomobAdOverlayDismissed";
    }

    @Override
    public final String getLeaveApplicationName() {
        return "onDomobLeaveApplication";
    }

    DomobCallbackNames() {}
}
