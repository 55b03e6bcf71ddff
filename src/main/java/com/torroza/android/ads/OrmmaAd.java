package com.torroza.android.ads;

import android.app.Activity;

import com.torroza.android.report.AdRules;

/**
 * An ORMMA or plain HTML ad: its markup, shown by an ExpandDialog's WebView.
 */
public final class OrmmaAd extends AdBase {

    private BaseAd layout;

    public OrmmaAd(AdRequest request, AdRules rules) {
        super(request, rules);
    }

    /** Takes the markup; 1, the received status. */
    @Override
    public int prepare(String markup) {
        // Any markup is taken, even empty markup, so the status is always 1.
        adHtml = markup;
        return 1;
    }

    @Override
    public BaseAd getLayout(Activity activity) {
        // Built once and reused. Every call returns the same WebView, built with the first
        // activity passed.
        if (layout == null) {
            layout = new ExpandLayout(new ExpandDialog(this, activity), (byte) 0);
        }
        return layout;
    }
}
