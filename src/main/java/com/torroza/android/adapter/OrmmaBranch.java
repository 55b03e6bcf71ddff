/*
 * Displays ORMMA markup as an interstitial. prepare wraps the markup in an OrmmaAd bound to the
 * task through a BranchActivityAdapter. display takes the ad's view and keeps it as the task's
 * container when it is an ExpandDialog. It then puts the task into the shared
 * TorrozaInterstitialProvider.tasks map under its position and starts TorrozaActivity with that
 * position as an extra.
 */
package com.torroza.android.adapter;

import android.content.Intent;
import android.view.View;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.ExpandDialog;
import com.torroza.android.ads.OrmmaAd;
import com.torroza.android.interstitial.AdType;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.adapter.registry.TorrozaInterstitialProvider;

public final class OrmmaBranch extends AdBranch {

    @Override
    public int prepare(InterstitialTask task, String markup) {
        // Stores the ORMMA ad as task.ad, which display relies on, so prepare must come
        // first.
        OrmmaAd oa = new OrmmaAd(new BranchActivityAdapter(this, task.activity), task.rules);
        oa.task = task;
        task.ad = oa;
        // Returns the OrmmaAd's own prepare result unchanged.
        return oa.prepare(markup);
    }

    @Override
    public boolean display(InterstitialTask task) {
        boolean ret = false;
        // A null task or null activity makes display return false without touching the ad.
        if((task !=null) && (task.activity != null)) {
            AdLog.debug("OrmmaBranchingProvider.display()");
            AdBase ad = task.ad;

            View view = ad.getLayout(task.activity).getView();
            if (view != null) {
                // Only an ExpandDialog view is reported as displayed and kept as task.container.
                // Any other view logs an error, but the activity is still launched.
                if (view instanceof ExpandDialog) {
                    ((ExpandDialog)view).reportDisplay();
                    task.container = (ExpandDialog)view;
                }
                else {
                    AdLog.error("Problem, view is not instance of OrmmaAdLayout");
                }
                synchronized(this) {
                    Intent intent = new Intent(task.activity, TorrozaActivity.class);
                    task.adType = AdType.View;
                    // The task must be in the map before startActivity, because the intent carries
                    // only its position.
                    TorrozaInterstitialProvider.tasks.put(task.position, task);
                    intent.putExtra("com.torroza.InterstitialAdPosition", task.position);
                    task.activity.startActivity(intent);
                }
            }
            // The ad's display result is returned even when the view was null and no activity was
            // started.
            ret = ad.display();
        }
        return ret;
    }

}
