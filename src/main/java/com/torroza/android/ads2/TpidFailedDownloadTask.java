/*
 * Runs on a new thread after the tpid lookup fails and posts RuleManager.requestParams as built so
 * far, without a tpid.
 */
package com.torroza.android.ads2;

final class TpidFailedDownloadTask implements Runnable {

    final TpidRuleListener listener;

    TpidFailedDownloadTask(TpidRuleListener listener) {

        this.listener = listener;
    }

    @Override
    public final void run() {

        RuleManager.requestRules(RuleManager.requestParams.toString());
    }
}
