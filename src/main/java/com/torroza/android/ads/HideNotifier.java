/*
 * Runnable that calls the listener's onHide with the TorrozaAdView of the ad owned by the holder's
 * owner.
 */
package com.torroza.android.ads;

import com.torroza.android.TorrozaAdViewListener;

final class HideNotifier implements Runnable {
	final TorrozaAdViewListener listener;
	final AdListenerHolder host;

	HideNotifier(AdListenerHolder adListenerHolder, TorrozaAdViewListener _listener){
		host = adListenerHolder;
		listener = _listener;
	}

	@Override
	public final void run() {
		listener.onHide(host.owner.ad.getTorrozaAdView());
	}
}
