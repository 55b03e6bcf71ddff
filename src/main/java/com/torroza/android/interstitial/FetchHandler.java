/*
 * Turns provider and timer events, posted as messages, into fetcher state changes and listener
 * calls. It runs on the thread whose looper the handler was created on. Only the fetcher's current
 * task counts: receipts and failures from any other task are logged and dropped. A success or a
 * last failure clears the task list through wakeFetchThread, which ends FetchThread's loop. A
 * failure or timeout with tasks left just notifies FetchThread so it starts the next task. The
 * receive and fail paths cancel the timeout timer first, so it cannot fire against the next task.
 */
package com.torroza.android.interstitial;

import android.os.Handler;
import android.os.Message;

import com.torroza.android.ads.AdLog;
import com.torroza.android.report.AdTaskManager;

final class FetchHandler extends Handler {

    static final String TAG = "IntFetcher";

    final InterstitialFetcher fetcher;

    FetchHandler(InterstitialFetcher fetcher) {
        super();
        this.fetcher = fetcher;
    }

    @Override
    public void handleMessage(Message message) {
        InterstitialTask task;
        switch (message.what) {
            case 100001: // receive from provider
                task = (InterstitialTask) message.obj;
                AdLog.debug(TAG, "handleReceive " + task.adTag.tagId);
                // only care if this task is current task (on status timeout may happen *before*
                // final provider completion and onLoaded
                if ((fetcher.currentTask != null) && (task == fetcher.currentTask)) {
                    fetcher.cancelTimeout();
                    // wakeFetchThread nulls the task list before notifying, so the waiting
                    // FetchThread exits its loop instead of trying another task.
                    fetcher.wakeFetchThread();
                    task.received = true;
                    fetcher.listener.onReceivedAd(task);
                    AdTaskManager.reportStatus(fetcher.rules, task, 1);
                    AdTaskManager.reportResults(fetcher.rules);
                } else {
                    AdLog.debug(TAG, "ignored, currentTask is "
                            + ((fetcher.currentTask == null) ? "null" : fetcher.currentTask.adTag.tagId));
                }
                break;
            case 100002: // failure from provider
                task = (InterstitialTask) message.obj;
                AdLog.debug(TAG, "handleFail:" + task.adTag.tagId + ":" + (task.startTime % 10000));
                // A failed task that is no longer current, for example one that has already timed
                // out, is ignored.
                if ((fetcher.currentTask == null) || (task != fetcher.currentTask)) {
                    AdLog.debug(TAG, "ignored, currentTask is "
                            + ((fetcher.currentTask == null) ? "null" : fetcher.currentTask.adTag.tagId));
                } else {
                    fetcher.cancelTimeout();
                    AdTaskManager.reportStatus(fetcher.rules, task, task.status);
                    if (fetcher.isTaskListEmpty()) {
                        AdLog.debug(TAG, "taskList is null/empty");
                        fetcher.listener.onFailedToReceiveAd(task);
                        AdTaskManager.reportResults(fetcher.rules);
                        fetcher.currentTask = null;
                        fetcher.wakeFetchThread(); // sets task list to null
                    } else {
                        AdLog.debug(TAG, "taskList size " + fetcher.tasks.size() + ", trying next task");
                        // Tasks remain here, so this only notifies, and FetchThread wakes and
                        // takes the next task. notify needs the fetchThread monitor, which is the
                        // same object FetchThread waits on.
                        synchronized (fetcher.fetchThread) {
                            fetcher.fetchThread.notify();
                        }
                    }
                }
                break;
            case 100004: // TimeoutTask
                task = (InterstitialTask) message.obj;
                // TimeoutTask posts no obj, so task is null for its messages, and the work below
                // uses fetcher.currentTask instead.
                if (task != null) {
                    AdLog.debug(TAG, "handleTimeout:" + task.adTag.tagId + ":" + (task.startTime % 10000));
                } else {
                    AdLog.debug(TAG, "handleTimeout: null task");
                }
                if (fetcher.currentTask == null) {
                    AdLog.warn(TAG, "current task should not be null!");
                } else {
                    // The timer has already fired, so there is nothing to cancel; the current
                    // provider is released before the next try.
                    fetcher.currentTask.provider.release();
                    AdTaskManager.reportStatus(fetcher.rules, fetcher.currentTask, -2);
                    if (fetcher.isTaskListEmpty()) {
                        AdLog.debug(TAG, "taskList is null/empty");
                        fetcher.listener.onFailedToReceiveAd(fetcher.currentTask);
                        AdTaskManager.reportResults(fetcher.rules);
                        fetcher.currentTask = null;
                        fetcher.wakeFetchThread();
                    } else {
                        AdLog.debug(TAG, "taskList size " + fetcher.tasks.size()
                                + ", trying next task");
                        // A late answer of the timed-out task is then not taken as the next one's.
                        fetcher.currentTask = null;
                        synchronized (fetcher.fetchThread) {
                            fetcher.fetchThread.notify();
                        }
                    }
                }
                break;
            case 100003: // click
                task = (InterstitialTask) message.obj;
                AdLog.warn("warning: handleClick does nothing");
                break;
            case 100006: // close
                task = (InterstitialTask) message.obj;
                // Close is passed on without checking the current task.
                fetcher.listener.onDismissScreen();
                break;
        }
        super.handleMessage(message);
    }

}
