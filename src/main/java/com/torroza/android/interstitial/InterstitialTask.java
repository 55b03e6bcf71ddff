package com.torroza.android.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.torroza.android.ads.AdBase;
import com.torroza.android.adapter.AdBranch;
import com.torroza.android.adapter.registry.AdProvider;
import com.torroza.android.report.AdRules;

/**
 * Interstitial state shared between the fetch thread, the provider and the handler; received and
 * displayed control display().
 */
public final class InterstitialTask extends AdTask {

    // set by InterstitialFetcher
    public AdProvider provider;
    public Handler handler;
    public Activity activity;
    public AdRules rules; // the ad rules used to fetch this task

    public AdType adType;
    public AdBase ad;
    public AdBranch branch;
    /**
     * Set on the handler's thread only when the task was still current.
     */
    public boolean received; // the provider has communicated a receipt event for this task
    public boolean displayed;
    public ViewGroup container;
}
