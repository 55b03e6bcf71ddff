/*
 * Displays VAST markup as a video interstitial. prepare wraps the markup in a VideoAd bound to the
 * task through a BranchActivityAdapter. display marks the task as a Video ad and registers it
 * under its position in the shared TorrozaInterstitialProvider.tasks map. It then starts
 * TorrozaActivity with that position as an extra.
 */
package com.torroza.android.adapter;

import android.content.Intent;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.VideoAd;
import com.torroza.android.interstitial.AdType;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.adapter.registry.TorrozaInterstitialProvider;

public final class VastBranch extends AdBranch {

    @Override
    public int prepare(InterstitialTask task, String markup) {
        AdLog.debug("VastBranchingProvider before creating context");
        // Stores the video ad as task.ad for display; prepare must come first.
        VideoAd va = new VideoAd(new BranchActivityAdapter(this, task.activity), task.rules);
        AdLog.debug("VastBranchingProvider after creating context");
        va.task = task;
        task.ad = va;
        // Returns the VideoAd's own prepare result unchanged.
        return va.prepare(markup);
    }

    @Override
    public boolean display(InterstitialTask task) {
        boolean ret = false;
        AdLog.debug("VastBranchProv", "display");
        // Unlike the MRAID and ORMMA branches, no view or container is looked up here. The
        // activity starts whenever both the task and its activity are non-null; otherwise display
        // returns false.
        if((task !=null) && (task.activity != null)) {
            AdBase ad = task.ad;
            synchronized(this) {
                Intent intent = new Intent(task.activity, TorrozaActivity.class);
                task.adType = AdType.Video;
                // The task is stored before startActivity, since the intent carries only the
                // position key.
                TorrozaInterstitialProvider.tasks.put(task.position, task);
                intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
                task.activity.startActivity(intent);
            }
            // The result comes from the ad's own display call, made after the activity launch has
            // been requested.
            ret = ad.display();
        }
        return ret;
    }

}
