/*
 * Destroys the expand dialog's WebView, then clears the dialog's content by calling setContent
 * with null.
 */
package com.torroza.android.ads;

final class DestroyRunnable implements Runnable {
	final ExpandLayout owner;

	DestroyRunnable(ExpandLayout expandLayout) { owner = expandLayout; }

	@Override
	public final void run() {
		owner.host.webView.destroy();
		ExpandDialog.setContent(owner.host, null);
	}
}
