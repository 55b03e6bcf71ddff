/*
 * Runnable that calls the listener's onPresentScreen with the TorrozaAdView of the ad belonging to
 * the given holder's owner.
 */
package com.torroza.android.ads;

import com.torroza.android.TorrozaAdViewListener;

final class PresentScreenNotifier implements Runnable {
	final TorrozaAdViewListener listener;
	final AdListenerHolder host;

	PresentScreenNotifier(AdListenerHolder adListenerHolder, TorrozaAdViewListener _listener){
		host = adListenerHolder;
		listener = _listener;
	}

	@Override
	public final void run() {
		listener.onPresentScreen(host.owner.ad.getTorrozaAdView());
	}
}
