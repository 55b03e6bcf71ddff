/*
 * Shows a full-screen web ad, built from intent extras, with a small close button over its top
 * right corner. Links tapped in the page are never followed inside it: each tap reports the click
 * URL on a background thread, tells the static listener, then hands the link to an outside viewer.
 * The listener is also told when the activity is destroyed. Because the listener is a static
 * field, every instance shares it, and it may be null.
 */
package com.android.adsymp.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.adsymp.core.ASConstants;
import com.android.adsymp.core.ASUtils;
import com.android.adsymp.net.ASNetServices;

public class ASAdActivity extends Activity {
	WebView adView;
	String clickURL;
	
	private static final String TAG = "ASAdActivity";

	/**
	 * Static, so it outlives any one activity and is seen by each one; every use is null-checked.
	 */
	public static ASAdListener interStititalAdListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any failure here, such as missing extras giving a null baseURL, is only printed, and the
		// window is left with no content view.
		try {
			Bundle b = getIntent().getExtras();
			String baseURL = b.getString("baseURL");
			String data = b.getString("data");
			clickURL = b.getString("clickURL");
			if(ASConstants.DEBUG){
			Log.i(TAG,clickURL);	
			}
		
			FrameLayout fl = new FrameLayout(this);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			flp.gravity = Gravity.CENTER;
			adView = new WebView(this);

			WebSettings webSettings = adView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(true);
			// A baseURL containing "http" anywhere is loaded as a page and the "data" extra is
			// ignored; otherwise "data" is shown as HTML with baseURL as its base.
			if (baseURL.contains("http"))
				adView.loadUrl(baseURL);
			else
				adView.loadDataWithBaseURL(baseURL, data, "text/html", "utf-8", null);
			adView.setLayoutParams(flp);

			Button closeButton = new Button(this);
			StateListDrawable states = new StateListDrawable();
			try {
				states.addState(new int[] { -android.R.attr.state_pressed }, getResources().getDrawable(android.R.drawable.ic_notification_clear_all));
			} catch (RuntimeException e) {
				e.printStackTrace();

			}
			closeButton.setBackgroundDrawable(ASUtils.createThumbDrawable(true));
			// Sizes are raw pixels, and a FrameLayout child with only RIGHT gravity sits at the
			// top right.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(30, 30);
			lp.gravity = Gravity.RIGHT;
			closeButton.setLayoutParams(lp);
			closeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

			adView.getSettings().setAllowFileAccess(false);
			adView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adView.getSettings().setPluginsEnabled(false);
			adView.setHorizontalScrollBarEnabled(false);
			adView.setVerticalScrollBarEnabled(false);

			adView.setHorizontalScrollbarOverlay(false);
			adView.setVerticalScrollbarOverlay(false);
			adView.setBackgroundColor(Color.BLACK);
			adView.setWebViewClient(webClient);
			

			fl.addView(adView);
			fl.addView(closeButton);
			setContentView(fl);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// The click is reported before the listener and the external viewer are called.
        	reportClick(view.getContext());
		
			if(interStititalAdListener!=null){
        		interStititalAdListener.onClickInterstitial();
        		interStititalAdListener.onLeaveApplicationInterstitial();
        	}
        	
        	Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				view.getContext().startActivity(i);
			} catch (ActivityNotFoundException e) {
				// No app handles the link: the ad stays open.
			}
        	
        	// Returning true stops the WebView from loading the URL itself, so the ad page stays
        	// as it was.
        	return true;
        }
 };
	/**
	 * Each call starts a new thread, so the network post never blocks the UI; a null clickURL
	 * posts nothing.
	 */
	final void reportClick(final Context context ){
		
		Thread thread = new Thread(new Runnable() {

			public void run() {
				ASNetServices netServices = new ASNetServices();
				if(clickURL!=null){
				netServices.postRequestTo(context, clickURL);
				}
			}
		});
		thread.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	

	@Override
	protected void onDestroy() {
		// The dismissal callback fires whenever the activity is destroyed, whether from the close
		// button or otherwise.
		if(interStititalAdListener!=null){
		interStititalAdListener.onDismissInterstitialScreen();
		}
		super.onDestroy();
	}



	
	
}
