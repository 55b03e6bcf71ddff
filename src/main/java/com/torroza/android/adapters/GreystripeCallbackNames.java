package com.torroza.android.adapters;

import com.torroza.android.ads.AdLog;
import com.torroza.android.mediation.CallbackNames;

/**
 * Greystripe listener method names; the received and failed lookups also write a log line each
 * time they are asked for.
 */
final class GreystripeCallbackNames implements CallbackNames {

    @Override
    public final String getAdReceivedName() {
        AdLog.log("Calling successful ad callback");
        return "onFetchedAd";
    }

    @Override
    public final String getAdFailedName() {
        AdLog.log("Calling failed ad callback");
        return "onFailedToFetchAd";
    }

    @Override
    public final String getPresentScreenName() {
        return "onAdClickthrough";
    }

    @Override
    public final String getDismissScreenName() {
        return "onAdDismissal";
    }

    @Override
    public final String getLeaveApplicationName() {
        return "onLeaveApplication";
    }
}
