/*
 * A minimal AdRequest whose only real role is to give the branch-built ad objects an activity.
 * Every other override is inert. It reports itself as not ready, not visible, and without a view
 * or position, and it ignores fetch, failure, expansion and visibility callbacks. As a result, the
 * adapter itself never starts a fetch or shows an ad.
 */
package com.torroza.android.adapter;

import android.app.Activity;
import android.view.View;

import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.interstitial.InterstitialLayout;

public final class BranchActivityAdapter extends AdRequest {

    private Activity activity;
    final AdBranch branch;

    public BranchActivityAdapter(AdBranch branch, Activity activity) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        // Returns the activity captured at construction. The ad objects built by the branches
        // receive it through this adapter.
        return activity;
    }

    @Override
    public InterstitialLayout interstitialLayout() {
        // Each call returns a new layout built from the string "X".
        return new InterstitialLayout("X");
    }

    @Override
    public boolean readyForAdFetch() {
        return false;
    }

    @Override
    public View getView() {
        return  null;
    }

    @Override
    public void nudgeAdFetcher() {
    }

    @Override
    public boolean visible() {
        return false;
    }

    @Override
    public void failed() {
    }

    @Override
    public boolean showAd(AdBase ad) {
        return false;
    }

    @Override
    public boolean mm4rmExpanded(AdBase ad) {
        return false;
    }

    @Override
    public void mm4rmRestored(AdBase ad) {
    }

    @Override
    public void SDKAdVisible(boolean visible) {
    }

    @Override
    public String getPosition() {
        return null;
    }

}
