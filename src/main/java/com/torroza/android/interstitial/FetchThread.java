package com.torroza.android.interstitial;

import com.torroza.android.ads.AdLog;
import com.torroza.android.adapter.registry.AdProvider;
import com.torroza.android.report.AdTaskManager;

import java.util.Timer;

/**
 * Tries tasks in order, waiting on itself after starting each provider until a handler callback
 * notifies it.
 */
final class FetchThread extends Thread {

    final InterstitialFetcher fetcher;

    FetchThread(InterstitialFetcher fetcher) {
        super();
        this.fetcher = fetcher;
        setName("FetchThread");
    }

    @Override
    public void run() {
        int index = 0;
        AdLog.debug(InterstitialFetcher.TAG, "starting fetch thread");
        while (!fetcher.isTaskListEmpty()) {
            AdLog.debug(InterstitialFetcher.TAG, "entering while loop " + index++);
            try {
                // Each task is removed as it starts, so an empty list means the current task is
                // the last one.
                fetcher.currentTask = fetcher.tasks.remove(0);
                fetcher.currentTask.rules = fetcher.rules;
                fetcher.currentTask.startTime = AdTaskManager.now();
                fetcher.currentTask.handler = fetcher.handler;
                fetcher.currentTask.position = fetcher.position;
                if (fetcher.currentTask.adTag == null) {
                    AdLog.warn("task adTag is null, moving to next task");
                    // A task with a null adTag is skipped without starting a provider or a timer;
                    // when it is the last one, the fetch fails.
                    if (fetcher.isTaskListEmpty()) {
                        fetcher.currentTask = null;
                        fetcher.listener.onFailedToReceiveAd(null);
                        AdTaskManager.reportResults(fetcher.rules);
                    }
                    continue;
                }
                AdLog.debug(InterstitialFetcher.TAG, "currentTask " + fetcher.currentTask.adTag.tagId + " "
                        + (fetcher.currentTask.startTime % 10000));

                // create the proper provider download a response
                AdProvider provider = fetcher.providerFactory.getProvider(
                        fetcher.currentTask.adTag.networkId);
                AdLog.debug(InterstitialFetcher.TAG, "interstitialProvider is class "
                        + provider.getClass().getSimpleName());

                fetcher.currentTask.provider = provider;

                Thread t = new Thread(new ProviderRunnable(this, provider));
                t.setName("ProviderThread");
                // the get ad method is not guaranteed to return to
                // this thread
                // just start the task by calling getAd and then wait
                // make sure one issue -- danger that get ad, and all its
                // handles call backs occur
                // all before we call wait
                // solution is have callbacks from the provider synch around (fetchThread)
                synchronized (this) {
                    fetcher.cancelTimeout();
                    AdLog.debug(InterstitialFetcher.TAG, "startTimeoutTimer");
                    fetcher.timeoutTimer = new Timer();
                    // Each provider gets 7500 ms before the timeout message fires.
                    fetcher.timeoutTimer.schedule(new TimeoutTask(fetcher), 7500);
                    t.start();
                    AdLog.debug(InterstitialFetcher.TAG, "calling wait...");
                    wait();
                    AdLog.debug(InterstitialFetcher.TAG, "waking up; task list is empty: "
                            + fetcher.isTaskListEmpty());
                }
            } catch (InterruptedException e) {
                AdLog.debug(InterstitialFetcher.TAG, "got InterruptedException");
            }
        }
        AdLog.debug(InterstitialFetcher.TAG, "ending fetch thread");
    }

}
