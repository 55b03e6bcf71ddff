/*
 * Opens a web page in a JavaScript-enabled WebView, picking one of two cross-promotion paths under
 * the same base URL.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fendavio.pictureappslibrary.util.MarketChecker;

public class InfoPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infopage);
		
		String url;
		// Any result other than true from MarketChecker.isGoogleMarket falls back to the second
		// path.
		if(MarketChecker.isGoogleMarket(this)) {
			url = getString(R.string.stuckpixelconfig_url) + getString(R.string.crosspromo_url_google);
		} else {
			url = getString(R.string.stuckpixelconfig_url) + getString(R.string.crosspromo_url_amazon);
		}
		WebView webView = (WebView)findViewById(R.id.wvCrossPromote);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);
	}
}
