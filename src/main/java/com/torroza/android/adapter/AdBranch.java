/*
 * Abstract contract for an interstitial format: prepare builds the ad from markup, and display
 * shows it.
 */
package com.torroza.android.adapter;

import com.torroza.android.interstitial.InterstitialTask;

public abstract class AdBranch {

    public abstract boolean display(InterstitialTask task);
    public abstract int prepare(InterstitialTask task, String markup);

}
