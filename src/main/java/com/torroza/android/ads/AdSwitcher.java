package com.torroza.android.ads;

import android.view.View;

/**
 * Shows one ad view of a banner at a time.
 */
public interface AdSwitcher {
    void setAnimationType(String type);

    void attachView(View view);

    View detachView();

    boolean isExpanded();

    View getCurrentView();
}
