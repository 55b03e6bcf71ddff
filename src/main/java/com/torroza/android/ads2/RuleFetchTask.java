package com.torroza.android.ads2;

import java.util.TimerTask;

import com.torroza.android.ads.AdLog;

/*
 * Executed on the timer's background thread.
 */
final class RuleFetchTask extends TimerTask {

    @Override
    public final void run() {

        AdLog.debug("RuleMgr", "fetchRules");
        if (RuleManager.paused) {

            AdLog.debug("RuleMgr", "paused, exiting");

        } else {

            // Nudge all fetchers only when no rules have been loaded yet
            RuleManager.shouldNudgeAllFetchers = (RuleManager.rules == null);
            AdLog.debug("RuleMgr", "shouldNudgeAllFetchers " + RuleManager.shouldNudgeAllFetchers);

            // This reset must happen before the download so that the MAX_ATTEMPTS check counts
            // from zero.
            RuleManager.failedAttempts = 0;
            RuleManager.downloadRules();
        }
    }
}
