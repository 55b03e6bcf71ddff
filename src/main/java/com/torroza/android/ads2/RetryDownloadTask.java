/*
 * Runnable for a retry thread that resends the same captured params string through
 * RuleManager.requestRules.
 */
package com.torroza.android.ads2;

final class RetryDownloadTask implements Runnable {

    final String requestParams;

    RetryDownloadTask(String requestParams) {

        this.requestParams = requestParams;
    }

    @Override
    public final void run() {

        RuleManager.requestRules(requestParams);
    }
}
