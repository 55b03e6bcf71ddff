/*
 * Base for ad providers. The enabled flag gates listener callbacks. Two static helpers post a
 * start message (what 100001) or a failure message (what 100002) carrying the task to that task's
 * handler.
 */
package com.torroza.android.adapter;

import android.os.Message;

import com.torroza.android.interstitial.InterstitialTask;

public abstract class AdProviderBase {
    
    public boolean enabled = false;
    
    static public void sendStart(InterstitialTask task) {
        if (task != null) {
            Message msg = new Message();
            msg.what = 100001;
            msg.obj = task;
            // The message goes to the task's own Handler, so it is processed on that handler's
            // looper thread rather than the caller's.
            task.handler.sendMessage(msg);
        }
    }

    static public void sendFailed(InterstitialTask task) {
        if (task != null) {
            Message msg = new Message();
            msg.what = 100002;
            // statuses outside -3..-1 are reported as a generic failure
            if (task.status < -3 ||
                task.status >= 0 ) {
                task.status = -1;
            }
            msg.obj = task;
            task.handler.sendMessage(msg);
        }
    }

}
