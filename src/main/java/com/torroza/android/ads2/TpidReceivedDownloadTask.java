/*
 * Runs on a new thread after the tpid lookup succeeds and posts RuleManager.requestParams, which
 * by then holds any non-empty tpid.
 */
package com.torroza.android.ads2;

final class TpidReceivedDownloadTask implements Runnable {

    final TpidRuleListener listener;

    TpidReceivedDownloadTask(TpidRuleListener listener) {

        this.listener = listener;
    }

    @Override
    public final void run() {

        RuleManager.requestRules(RuleManager.requestParams.toString());
    }
}
