package com.torroza.android.ads;

import android.view.View;

/**
 * The layout of an MRAID ad: its AdContainer.
 */
final class DefaultAdLayout extends BaseAd {

    /**
     * Both the view shown and the source of the ad.
     */
    final AdContainer container;

    DefaultAdLayout(AdContainer container) {
        this.container = container;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public AdBase getAd() {
        // Answers with the container's own ad, so the layout and its view always agree.
        return container.ad;
    }
}
