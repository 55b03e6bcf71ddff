/*
 * Looks up the position's ad slots up to five times, sleeping 2 s after each empty result but the
 * last, which adds up to 8 s across four gaps. An interrupted sleep is ignored. It then either
 * reports failure with a null task or builds the rules and starts the FetchThread. The lookup runs
 * here, off the caller's thread, so fetchAd returns at once.
 */
package com.torroza.android.interstitial;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads2.RuleManager;
import com.torroza.android.report.AdTaskManager;

final class RuleLookupThread extends Thread {
    final InterstitialFetcher fetcher;

    RuleLookupThread(InterstitialFetcher fetcher) {
        super();
        this.fetcher = fetcher;
    }

    @Override public void run() {
        // look the rules up a few times, waiting between tries, before giving up
        int retries = 0;
        do {
            fetcher.tasks = RuleManager.getAdSlots(fetcher.position);
            if (!fetcher.isTaskListEmpty() || ++retries >= 5) {
                break;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        } while (true);

        if (fetcher.isTaskListEmpty()) {
            AdLog.warn(FetchHandler.TAG, "failed to find rules for position " + fetcher.position);
            fetcher.listener.onFailedToReceiveAd(null);
        } else {
            fetcher.rules = AdTaskManager.createRules(fetcher.position);
            fetcher.fetchThread = new FetchThread(fetcher);
            AdLog.debug(FetchHandler.TAG, "about to start _fetchThread");
            fetcher.fetchThread.start();
        }
    }

}
