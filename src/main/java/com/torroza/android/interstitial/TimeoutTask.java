/*
 * Runs on the Timer's thread 7.5 s after FetchThread schedules it and posts a timeout message to
 * the fetcher's handler; the message carries no task.
 */
package com.torroza.android.interstitial;

import android.os.Message;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

    final InterstitialFetcher fetcher;

    TimeoutTask(InterstitialFetcher fetcher) {
        super();
        this.fetcher = fetcher;
    }

    @Override public void run() {
        // hand the timeout over to the fetcher's handler
        Message msg = new Message();
        msg.what = 100004;
        fetcher.handler.sendMessage(msg);
    }

}
