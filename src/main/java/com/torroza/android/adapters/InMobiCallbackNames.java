package com.torroza.android.adapters;

import com.torroza.android.mediation.CallbackNames;

/**
 * InMobi listener method names, matched against IMAdListener for event dispatch.
 */
final class InMobiCallbackNames implements CallbackNames {

    @Override
    public final String getAdReceivedName() {
        return "onAdRequestCompleted";
    }

    @Override
    public final String getAdFailedName() {
        return "onAdRequestFailed";
    }

    @Override
    public final String getPresentScreenName() {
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
