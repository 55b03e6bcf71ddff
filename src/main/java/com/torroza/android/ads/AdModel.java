package com.torroza.android.ads;

import android.app.Activity;

import com.torroza.android.report.AdRules;

/**
 * An MRAID ad: its markup, shown by an AdContainer's MraidView.
 */
public final class AdModel extends AdBase {

    private final boolean isTrusteEnabled;
    private BaseAd layout;

    public AdModel(AdRequest request, AdRules rules, boolean isTrusteEnabled) {
        super(request, rules);
        this.isTrusteEnabled = isTrusteEnabled;
    }

    /** Takes the markup; 1, the received status. */
    @Override
    public int prepare(String markup) {
        // adHtml comes from AdBase and is kept as given, without parsing.
        adHtml = markup;
        return 1;
    }

    @Override
    public BaseAd getLayout(Activity activity) {
        // Built once, on the first call. Later calls return that same layout, even for another
        // activity.
        if (layout == null) {
            layout = new AdContainer(this, activity, isTrusteEnabled).getLayout();
        }
        return layout;
    }
}
