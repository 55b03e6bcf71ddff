package com.torroza.android.ads;

import android.content.Intent;
import android.net.Uri;

import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.mraid.MraidView;

/**
 * Handles a container's MraidView events. A click reports the ad's click, opens its link and, for
 * a banner, tells the banner's listener that a screen is presented.
 */
final class MraidEventListener implements MraidView.Listener {

    final AdListenerHolder holder;

    MraidEventListener(AdContainer container) {
        holder = new AdListenerHolder(container);
    }

    @Override
    public void onClick(String url) {
        AdContainer container = holder.owner;
        // Reported before the link opens, so the click counts even if starting the activity
        // throws.
        container.ad.addClickToReport();
        // NEW_TASK lets the start work when the container's context is not an activity.
        container.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TorrozaAdViewListener listener = container.ad.getTorrozaListener();
        if (listener != null) {
            // Posted, so the listener hears of the screen after this click's handling returns.
            container.post(new PresentScreenNotifier(holder, listener));
        }
    }
}
