package com.torroza.android.ads;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torroza.android.TorrozaActivity;

/**
 * WebView that collapses the expanded ad on the system Back key or when it is detached from the window.
 */
final class BackKeyWebView extends WebView {
	ExpandDialog host;
	int index;
	TorrozaActivity activity;

	protected BackKeyWebView(Context context){ super(context); }

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && host.expandedView != null){
			AdLog.info(host.ad.getPosition(), "BACK key closes MM4RM");

			// Collapse runs, yet the key still reaches the WebView afterwards.
			ExpandDialog.collapse(host);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Exceptions from the platform detach are logged and swallowed so collapse handling still
		// runs.
		try {
			super.onDetachedFromWindow();
		} catch(Exception e){
			AdLog.error("onDetachedFromWindow exception caught");
		}

		synchronized(host){
			// Nothing to do once closed or already unexpanded; collapse is begun only once.
			if(host.closed || host.expandedView == null)
				return;

			if(!host.collapsing){
				ExpandDialog.beginCollapse(host, true);
				AdLog.info(host.ad.getPosition(), "BACK Key");
			}
		}
		// Collapsing is finished later on the view's thread
		host.post(new DetachRunnable(this));
	}
}
