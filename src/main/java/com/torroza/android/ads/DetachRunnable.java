/*
 * Finishes collapsing the web view's host dialog through ExpandDialog.collapseComplete when run.
 */
package com.torroza.android.ads;

final class DetachRunnable implements Runnable {
	final BackKeyWebView webView;

	DetachRunnable(BackKeyWebView _webView) { webView = _webView; }

	@Override
	public final void run() {
		ExpandDialog.collapseComplete(webView.host);
	}
}
