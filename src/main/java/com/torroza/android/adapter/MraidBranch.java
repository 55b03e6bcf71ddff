/*
 * Displays MRAID markup as an interstitial. prepare wraps the markup in an AdModel bound to the
 * task through a BranchActivityAdapter. display takes the ad's view and records it as the task's
 * container. It then registers the task under its position in the shared
 * TorrozaInterstitialProvider.tasks map and launches TorrozaActivity with that position as an
 * extra, so the activity can find the task.
 */
package com.torroza.android.adapter;

import android.content.Intent;
import android.view.View;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdContainer;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdModel;
import com.torroza.android.interstitial.AdType;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.adapter.registry.TorrozaInterstitialProvider;

public final class MraidBranch extends AdBranch {

    @Override
    public int prepare(InterstitialTask task, String markup) {
        // The ad model is bound to this task and stored as task.ad, which display reads
        // later, so prepare must run first.
        AdModel am = new AdModel(new BranchActivityAdapter(this, task.activity), task.rules, true);
        am.task = task;
        task.ad = am;
        // Returns the AdModel's own prepare result unchanged.
        return am.prepare(markup);
    }

    @Override
    public boolean display(InterstitialTask task) {
        boolean ret = false;
        // A null task or null activity makes display return false without touching the ad.
        if((task !=null) && (task.activity != null)) {
            AdLog.debug("MraidBranchProv", "display");
            AdBase ad = task.ad;
            
            View view = ad.getLayout(task.activity).getView();
            if (view != null) {
                // Only an AdContainer view is reported as displayed and kept as task.container.
                // Any other view logs an error, but the activity is still started.
                if (view instanceof AdContainer) {
                    ((AdContainer)view).reportDisplay();
                    task.container = (AdContainer)view;
                }
                else {
                    AdLog.error("MraidBranchProv", "View is not instance of MriadAdLayout");
                }
                synchronized(this) {
                    Intent intent = new Intent(task.activity, TorrozaActivity.class);
                    task.adType = AdType.View;
                    // The map entry must exist before startActivity, since the intent carries only
                    // the position key.
                    TorrozaInterstitialProvider.tasks.put(task.position, task);
                    intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
                    task.activity.startActivity(intent);
                }
            }
            // The result comes from the ad's display call. It runs even when the view was null and
            // no activity was launched.
            ret = ad.display();
        }
        return ret;
    }

}
