/*
 * Adapts an ExpandDialog to BaseAd, returning the dialog's ad and the dialog itself as the view.
 * WebView teardown is posted to the UI thread of the web view's context, which must be an
 * Activity.
 */
package com.torroza.android.ads;

import android.app.Activity;
import android.view.View;

final class ExpandLayout extends BaseAd {
	final ExpandDialog host;

	private ExpandLayout(ExpandDialog _host)
    {
    	host = _host;
    }

	ExpandLayout(ExpandDialog _host, byte ignored)
    {
    	this(_host);
    }

	@Override public final AdBase getAd() { return host.ad; }
	@Override public final View getView() { return host; }
	@Override public final void destroyWebView() {
		((Activity)host.webView.getContext()).runOnUiThread(new DestroyRunnable(this));
	}
}
