package com.torroza.android.ads;

import android.app.Activity;

import com.torroza.android.report.AdRules;

/**
 * An MRAID ad: its markup, shown by an AdContainer's MraidView.
 */
public final class AdModel extends AdBase {

    private final boolean flag;
    private BaseAd layout;

    public AdModel(AdRequest request, AdRules rules, boolean flag) {
        super(request, rules);
        this.flag = flag;
    }

    /** Takes the markup; 1, the received status. */
    @Override
    public int prepare(String markup) {
        adHtml = markup;
        return 1;
    }

    @Override
    public BaseAd getLayout(Activity activity) {
        if (layout == null) {
            layout = new AdContainer(this, activity, flag).getLayout();
        }
        return layout;
    }
}
