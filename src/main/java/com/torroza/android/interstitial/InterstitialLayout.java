package com.torroza.android.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.BaseAd;

/**
 * The layout an interstitial is shown in, by name.
 */
public final class InterstitialLayout {

    public final String name;

    public InterstitialLayout(String name) {
        this.name = name;
    }

    /**
     * Adds the ad's view to the container, or to the activity's content without one. An ad with
     * no view of its own, as a network's full-screen ad, is not added.
     */
    public boolean add(Activity activity, ViewGroup container, AdBase ad) {
        BaseAd layout = ad.getLayout(activity);
        View view = layout == null ? null : layout.getView();
        if (view == null) {
            return false;
        }
        // Without a container, the view goes into the activity's content frame.
        ViewGroup parent = container != null ? container
                : (ViewGroup) activity.findViewById(android.R.id.content);
        // The view must have no parent yet, or addView throws IllegalStateException. An OrmmaAd
        // returns the same cached view on every call.
        parent.addView(view);
        return true;
    }
}
