package com.torroza.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.torroza.android.adapter.registry.TorrozaInterstitialProvider;
import com.torroza.android.ads.AdContainer;
import com.torroza.android.interstitial.InterstitialTask;

/**
 * Shows an interstitial full screen: the task registered under the position that the extra
 * com.torroza.InterstitialAdPosition names. Closing it dismisses the ad and tells the task's fetcher.
 */
public class TorrozaActivity extends Activity {

    private String position;
    private InterstitialTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the key of the task to show; onDestroy dismisses the same position.
        position = getIntent().getStringExtra("com.torroza.InterstitialAdPosition");
        task = TorrozaInterstitialProvider.show(this, position);
        // With nothing to show, the activity finishes at once. onDestroy still dismisses the
        // position but sends no message.
        if (task == null) {
            finish();
        }
    }

    /** Shows the ad's container; an MRAID container gets its view for this activity here. */
    public void setInterstitialContentView(ViewGroup content) {
        // The container is reloaded before setContentView, so its view belongs to this activity.
        if (content instanceof AdContainer) {
            ((AdContainer) content).reload(this);
        }
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        TorrozaInterstitialProvider.dismiss(position);
        if (task != null) {
            // Sent after the dismiss to the task's handler, with the task as the message's object.
            Message.obtain(task.handler, 100006, task).sendToTarget();
        }
        super.onDestroy();
    }
}
