/*
 * Entry point for one ad position. fetchAd starts a RuleLookupThread, which fills tasks and starts
 * a FetchThread; that thread tries each task with a provider and a timeout, while FetchHandler
 * reacts to the results, and display then shows the received task once. tasks, currentTask,
 * timeoutTimer and fetchThread are shared by the caller's thread, those workers, the timer and the
 * handler, and only isTaskListEmpty is synchronized. listener is called without a null check by
 * the lookup thread and the handler, so it has to be set before fetchAd.
 */
package com.torroza.android.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdTracker;
import com.torroza.android.ads2.AdPosition;
import com.torroza.android.adapter.registry.InterstitialProviderRegistry;
import com.torroza.android.report.AdRules;

import java.util.List;
import java.util.Timer;

/**
 * InterstitialFetcher looks up the ad tasks for a position and tries
 * them one after another until an interstitial ad is received.
 */

public final class InterstitialFetcher extends BaseFetcher {

    final static String TAG = "IntFetcher";

    public InterstitialListener listener;
    final Context context;
    final String position;
    final InterstitialProviderRegistry providerFactory;
    final Handler handler;
    List<InterstitialTask> tasks;
    InterstitialTask currentTask;
    AdRules rules;
    Timer timeoutTimer;
    FetchThread fetchThread;

    public InterstitialFetcher(Context context, String position) {
        this.context = context;
        this.position = position;
        providerFactory = InterstitialProviderRegistry.getInstance();
        handler = new FetchHandler(this);
    }

    /**
     * Only a received, not yet displayed current task is shown; the activity is stored on the task
     * so the provider can use it.
     */
    public final void display(Activity activity) {
        AdLog.debug(TAG, "calling InterstitialFetcher.display");
        if (currentTask != null && !currentTask.received) {
            AdLog.debug(TAG, "ignored: current ad isn't received yet");
        } else if (currentTask != null && !currentTask.displayed) {
            currentTask.activity = activity;
            // all providers take the InterstitialTask as the argument
            currentTask.provider.display(currentTask);
            AdTracker.trackDisplay();
            if (listener != null) {
                listener.onDisplayScreen();
            }
        } else if (currentTask == null) {
            AdLog.debug(TAG, "current ad null");
        } else {
            AdLog.debug(TAG, "current ad already displayed");
        }
    }
    

    /**
     * Ignored while tasks remain or the current one is still loading, so two fetches never run
     * their task lists at once.
     */
    public final void fetchAd() {
        AdLog.debug(TAG, "calling InterstitialFetcher.getAd");
        if (!isTaskListEmpty() || (currentTask != null && !currentTask.received)) {
            AdLog.debug(TAG, "fetch in progress, return");
        }
        else {
            if (currentTask != null) {
                // The previous task's provider is released through the registry before a new
                // fetch.
                providerFactory.getProvider(currentTask.adTag.networkId).release();
            }
            if (AdPosition.isDeviceOffline(context)) {
                AdLog.debug(TAG, "device offline, skip interstitial fetch");
            }      
            else {
                tasks = null;
                currentTask = null;
                new RuleLookupThread(this).start();
            }
        }
    }

    synchronized boolean isTaskListEmpty() {
        return tasks == null || tasks.size() == 0;
    }

    void cancelTimeout() {
        AdLog.debug(TAG, "cancelTimeout");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Precondition: fetchThread is set, which RuleLookupThread does before any task runs. Nulling
     * tasks first makes FetchThread's loop check fail when it wakes.
     */
    void wakeFetchThread() {
        tasks = null;
        synchronized (fetchThread) {
            fetchThread.notify();
        }
    }
    
}
