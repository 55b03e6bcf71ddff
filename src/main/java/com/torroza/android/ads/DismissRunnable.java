/*
 * Dismisses the dialog kept by the host ExpandDialog's holder when run.
 */
package com.torroza.android.ads;

final class DismissRunnable implements Runnable {
	final ExpandDialog host;

	DismissRunnable(ExpandDialog _host) { host = _host; }

	@Override
	public final void run() {
		host.holder.dialog.dismiss();
	}
}
