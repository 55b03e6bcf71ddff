/*
 * Runs provider.getAd on its own thread so FetchThread can start the timeout and wait; the task is
 * read from fetcher.currentTask when run starts.
 */
package com.torroza.android.interstitial;

import com.torroza.android.adapter.registry.AdProvider;

final class ProviderRunnable implements Runnable {
    final FetchThread fetchThread;
    final AdProvider provider;

    ProviderRunnable(FetchThread fetchThread, AdProvider provider) {
        this.fetchThread = fetchThread;
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.getAd(fetchThread.fetcher.context, fetchThread.fetcher.currentTask);
    }

}
