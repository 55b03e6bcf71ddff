/*
 * Connects the viewer's web view to the activity: a finished page closes dialog 1, and clicked
 * links go to UserFunctions.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ViewerWebClient extends WebViewClient {
	final ImageViewerActivity viewer;
	private final Activity activity;
	
	ViewerWebClient(ImageViewerActivity viewer, Activity activity) {
		this.viewer = viewer;
		this.activity = activity;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		try {
			// dismissDialog throws IllegalArgumentException when that dialog is not showing, so
			// later page finishes are ignored.
			viewer.dismissDialog(1);
		} catch(IllegalArgumentException e) { } // Dialog already dismissed
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the web view from loading the URL itself.
		return UserFunctions.handleUrlAction(activity, url, viewer.interstitialListener);
	}
}
