/*
 * Handles the result of the tpid request made in RuleManager.downloadRules. In both cases it
 * detaches itself, then starts a thread that posts the rule request, adding the tpid only when one
 * arrived.
 */
package com.torroza.android.ads2;

import android.text.TextUtils;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.TpidListener;

final class TpidRuleListener implements TpidListener {

    /*
     * Pass the tpid up in the rule request.
     */
    @Override
    public final void onSuccess(final String tpid) {

        AdLog.debug("RuleMgr", "onReceiveTPID " + tpid);
        if (!TextUtils.isEmpty(tpid)) {

            AdLog.log("TPID: " + tpid);
            // Appended before the thread starts, so the snapshot that thread takes includes the
            // tpid.
            RuleManager.requestParams.append("&d(tpid)=").append(tpid);
        }

        // Detached before the request; downloadRules adds it again on the next fetch.
        RuleManager.fetcher.removeListener(RuleManager.tpidListener);

        Thread t = new Thread(new TpidReceivedDownloadTask(this), "RuleMgrHTTPConn");
        t.start();
    }

    /*
     * Just do what we would do without the optional tpid.
     */
    @Override
    public final void onFailure() {

        AdLog.debug("RuleMgr", "onFailedToReceiveTPID");

        RuleManager.fetcher.removeListener(RuleManager.tpidListener);

        Thread t = new Thread(new TpidFailedDownloadTask(this), "RuleMgrHTTPConn");
        t.start();
    }
}
