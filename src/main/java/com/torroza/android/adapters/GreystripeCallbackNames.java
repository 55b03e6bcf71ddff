/*
 * Names the Greystripe listener methods for each ad event. The names for a fetched or failed ad
 * also write a log line each time they are requested.
 */
package com.torroza.android.adapters;

import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.CallbackNames;

final class GreystripeCallbackNames implements CallbackNames {

    @Override
    public final String getReceiveName() {
        // Logs on every lookup of this name, not once.
        AdLog.log("Calling successful ad callback");
        return "onFetchedAd";
    }

    @Override
    public final String getFailedToReceiveName() {
        AdLog.log("Calling failed ad callback");
        return "onFailedToFetchAd";
    }

    @Override
    public final String getFullScreenName() {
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
