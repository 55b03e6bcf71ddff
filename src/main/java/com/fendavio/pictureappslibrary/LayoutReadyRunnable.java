/*
 * Records the placeholder's measured height on the activity, then loads pages and checks the intro
 * promo if online, or else shows the offline message.
 */
package com.fendavio.pictureappslibrary;

import com.fendavio.pictureappslibrary.util.NetUtils;

/**
 *  Action to take when layout is ready.
 */
final class LayoutReadyRunnable implements Runnable {
	final MainActivity activity;

	LayoutReadyRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// getHeight returns zero until layout completes.
		activity.pagerHeight = (activity.pagerPlaceHolder.getHeight());
		
		if (NetUtils.isNetworkConnected(activity.getApplicationContext())) {
			// set up pagerView adapter
			activity.reloadPages();
			MainActivity.checkIntroPromo(activity);
		} else {
			activity.showNoInternet();
		}
	}
}
