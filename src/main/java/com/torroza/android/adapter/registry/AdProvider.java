/*
 * Contract that each ad network adapter implements: fetch an interstitial for a task, display it,
 * and release resources.
 */
package com.torroza.android.adapter.registry;

import android.content.Context;

import com.torroza.android.interstitial.InterstitialTask;

public interface AdProvider {

    public void getAd(Context context, InterstitialTask task);
    
    public void display(InterstitialTask task);
    
    void release();
}
