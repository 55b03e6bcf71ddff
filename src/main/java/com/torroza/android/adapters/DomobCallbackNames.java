package com.torroza.android.adapters;

import com.torroza.android.mediation.CallbackNames;

/**
 * Supplies the Domob listener method names that the mediation layer matches against incoming
 * callbacks; each must match the SDK's DomobAdEventListener method exactly, or that event is never
 * recognised.
 */
final class DomobCallbackNames implements CallbackNames {

    @Override
    public final String getAdReceivedName() {
        return "onDomobAdReturned";
    }

    @Override
    public final String getAdFailedName() {
        return "onDomobAdFailed";
    }

    @Override
    public final String getPresentScreenName() {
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
