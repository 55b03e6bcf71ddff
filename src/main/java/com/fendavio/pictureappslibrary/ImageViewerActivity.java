/*
 * Shows one image page in a WebView and lets the user step to neighbouring images, vote, share,
 * download or read a single comment. The image id, list position, sort and category come from the
 * launching intent, and the id and position also survive recreation through the saved state. The
 * image list lives in an ImageDownloader obtained from the application. onCreate asks it to reload
 * enough entries around the current position, and while the activity is resumed its load callbacks
 * enable the previous and next buttons through updateNavButtons. Each image load builds a signed
 * URL in loadImage and hands it to the WebView.
 */
package com.fendavio.pictureappslibrary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fendavio.pictureappslibrary.ads.AdHelper;
import com.fendavio.pictureappslibrary.util.NetUtils;
import com.fendavio.pictureappslibrary.util.WebCompat;

import java.io.IOException;
import java.net.HttpURLConnection;

@SuppressLint("SetJavaScriptEnabled")
public class ImageViewerActivity extends com.a.a.b.a_2 implements PageLoadListener {

	// DataSource for Page Navigation ----------------------------------------------

	int arrayPosition;
	/**
	 * Both start equal to imageId and change only when updateNavButtons finds a non-empty
	 * neighbour.
	 */
	protected String nextImageId;
	protected String previousImageId;
	ImageDownloader pageManager;

	protected String category;
	protected String sortBy;
	protected String commentId;
	/**
	 * True when the intent carries a comment id: the nav bar is then removed, the list is not
	 * reloaded and the URL jumps to that comment.
	 */
	private boolean showingComment;
	public String imageId;
	/**
	 * Resource string appended to the image id before hashing, to form the s parameter of the
	 * viewer URL.
	 */
	public String md5Key;
	public String appName;
	public String appUrl;
	protected String externalImageUrl;
	/**
	 * Rebuilt from externalImageUrl plus the image id on every loadImage, so the share action
	 * always sends the image currently shown.
	 */
	protected String shareUrl;

	protected WebView webView;

	protected ProgressDialog progressDialog;

	protected View prevButton;
	protected View nextButton;

	/** Listener handed on with the interstitial shown after a comment from this page is posted. */
	com.a.a.InterstitialListener interstitialListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageviewer);

		Bundle extras = getIntent().getExtras();
		// Saved state wins over the intent for the id and position, so a recreated viewer stays on
		// the image the user navigated to. Sort, category and comment id are still read from the
		// intent, so its extras must be present in both cases.
		if (savedInstanceState != null) {
			imageId = savedInstanceState.getString("imageId");
			arrayPosition = savedInstanceState.getInt("arrayPosition");
		} else {
			imageId = extras.getString(getString(R.string.EXTRA_IMAGEID));
			arrayPosition = extras.getInt(getString(R.string.EXTRA_ARRAY_POSITION));
		}

		sortBy = extras.getString(getString(R.string.EXTRA_SORTBY));
		category = extras.getString(getString(R.string.EXTRA_CATEGORY));

		// Until neighbour ids are known, both point at the current image.
		nextImageId = previousImageId = imageId;

		commentId = extras.getString(getString(R.string.EXTRA_COMMENTID));
		showingComment = commentId != null;

		pageManager = ((BaseAppActivity) getApplication()).getImageDownloader();

		if (!showingComment) {

			boolean tablet = NetUtils.isTablet(this);
			// Reloads enough of the list to cover the page holding this position plus one more
			// page, with 9 entries per page on tablets and 4 otherwise. Example on a phone with
			// arrayPosition 5: ceil(6 / 4) = 2, so totalPages is 3 and limit is 12.
			int containerSize = tablet ? 9 : 4;
			int startPos = (int) Math.ceil((arrayPosition+1) / (double)containerSize);
			int currentPage = startPos;
			int totalPages = currentPage + 1;
			int limit = totalPages * containerSize;
			
			pageManager.reloadImages(1, limit, sortBy, category);
		}

		AdHelper.setupBanner(this);

		md5Key = getString(R.string.md5_key);
		appName = getString(R.string.app_name);
		appUrl = getString(R.string.app_url);
		externalImageUrl = getString(R.string.external_image_url);

		webView = (WebView) findViewById(R.id.wvImageViewer);
		final WebSettings settings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			WebCompat.setLoadWithOverview(settings, true);
		}
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new ViewerWebClient(this, this));

		prevButton = findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(new PreviousClickListener(this));
		nextButton = findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new NextClickListener(this));

		if (showingComment) {
			ViewGroup rootView = (ViewGroup) findViewById(R.id.imageviewer_root);
			rootView.removeView(findViewById(R.id.nav_bar));
		}

		loadImage();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Downloader callbacks reach this activity only while it is resumed, because onPause
		// clears the listener before calling the superclass.
		pageManager.setListener(this);

	}
	
	@Override
    protected void onPause() {
		pageManager.clearListener();
	    super.onPause();
	}

	@Override
	protected void onStop() {
		AdHelper.stopLocationUpdates(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageId", imageId);
		outState.putInt("arrayPosition", arrayPosition);
	}



@Override public final void onEmpty()
{
}

@Override public final void onImagesLoaded(boolean incremental, boolean success)
{
	// An incremental load only adds entries, so the only change is enabling next when an entry now
	// exists past the current position. A full load recomputes both buttons.
	if(incremental) {
		if(success) {
			if(arrayPosition < (pageManager.getImageCount() - 1)) {
				nextButton.setEnabled(true);
			}

		} else {
			Toast.makeText(this, "Unable to load more pages", Toast.LENGTH_SHORT).show();
		}

	} else if(success) {
		updateNavButtons();
	}
}

@Override public final void onLoadStarted(boolean incremental)
{
	if(incremental) {
		Toast.makeText(this, "Loading more pages...", Toast.LENGTH_SHORT).show();
	}
}

@Override public final void onReset()
{
}

@Override public final void onRetry()
{
}

	public final void loadImage() {
		shareUrl = externalImageUrl + imageId;

		// The s parameter is the MD5 of the image id followed by md5Key, so the signature differs
		// for each image.
		@SuppressWarnings("deprecation")
		String sig = NetUtils.md5(imageId + md5Key);

		showDialog(1);

		// The URL is app_url, then imageview_webcall and the image id, then the signature as s,
		// the Android parameter and the tablet flag as true or false.
		StringBuilder url = new StringBuilder();
		
		url.append(
				getString(R.string.app_url)).append(getString(R.string.imageview_webcall)).append(imageId).
				append("&s=").append(sig).
				append(getString(R.string.android_parameter)).append("&tablet=").append(NetUtils.isTablet(this));

		// The #comm anchor has to come last: everything after # is a fragment that the WebView
		// uses to scroll to the comment and is not sent to the server, so cexpand goes before it.
		if (showingComment) {
			url.append("&cexpand=true").append("#comm" + commentId);
		}

		webView.loadUrl(url.toString());
		
		// Comment mode has no nav bar, so the buttons are left alone there.
		if(!showingComment) {
			updateNavButtons();
		}
		
	}

	private void updateNavButtons() {
		// With an empty list there are no neighbours to look up, so the buttons keep their current
		// state.
		if(pageManager.getImageCount() == 0) return;
		
		// Index 0 holds the previous id and index 1 the next. A null or empty entry disables that
		// button but leaves the last known id in its field.
		String[] neighborIds = pageManager.getNeighborIds(arrayPosition);
		if(!TextUtils.isEmpty(neighborIds[0])) {
			previousImageId = neighborIds[0];
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}
		
		if(!TextUtils.isEmpty(neighborIds[1])) {
			nextImageId = neighborIds[1];
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Before Eclair the framework does not route the back key to onBackPressed, so the first,
		// non-repeated press is forwarded here. Other keys and newer versions fall through to the
		// superclass.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
				handled = true;
			}
		}

		if (!handled)
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	@Override
	public void onBackPressed() {
		View commentBar = findViewById(R.id.comment_bar);
		View navBar = findViewById(R.id.nav_bar);
		View adView = findViewById(R.id.adView);
		// Back first closes an open comment bar and brings back the ad and, outside comment mode,
		// the nav bar; only a later press finishes. In comment mode the nav bar was removed from
		// the layout, so it must not be touched.
		if (commentBar.getVisibility() == View.VISIBLE) {
			if (!showingComment)
				navBar.setVisibility(View.VISIBLE);
			adView.setVisibility(View.VISIBLE);
			
			commentBar.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.imageviewer_activity, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.menu_download_normal) {
			handled = true;
			downloadImage("normal");
		} else if (item.getItemId() == R.id.menu_download_high) {
			handled = true;
			downloadImage("high");
		} else if (item.getItemId() == R.id.menu_upvote) {
			handled = true;
			// Up-votes send 5 and down-votes send 1.
			vote(5);
		} else if (item.getItemId() == R.id.menu_downvote) {
			handled = true;
			vote(1);
		} else if (item.getItemId() == R.id.menu_share) {
			handled = true;
			String subject = "Check out this image from " + appName;

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
			startActivity(Intent.createChooser(intent, "Share..."));
		}

		if (!handled)
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the loading dialog shown by loadImage, kept in progressDialog; id 2 is a
		// billing-not-supported alert; any other id yields null.
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading Image...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			dialog = progressDialog;
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.billing_not_supported_title).setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(R.string.billing_not_supported_message).setCancelable(false)
					.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;

		default:
			break;
		}

		return dialog;
	}

	private void vote(int vote) {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		// A per-image flag in this activity's private preferences blocks a second vote. The flag
		// is committed before the task starts, so it stays set even if the rating request fails.
		if (preferences.getBoolean(imageId, false)) {
			Toast.makeText(this, R.string.toast_image_already_rated, Toast.LENGTH_SHORT).show();

		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(imageId, true);
			editor.commit();

			new RateImageTask(this).execute(vote);
		}
	}

	/**
	 * Quality is "normal" or "high", as chosen from the options menu.
	 */
	public final void downloadImage(String quality) {
		Toast.makeText(this, "Downloading Image", Toast.LENGTH_SHORT).show();
		new ImageDownloadTask(this, this).execute(quality);
	}

	// Logs an IOException together with the connection's response code, if it can be read
	static void logIOException(Object source, HttpURLConnection connection, IOException e) {
		Log.e("ImageViewer", "IOException from " + source.getClass().getSimpleName(), e);
		try {
			Log.e("ImageViewer",
					"Response code: " + connection.getResponseCode() + ": " + connection.getResponseMessage());
		} catch (IOException e2) {
			Log.w("ImageViewer", "Error reading response codes from IOException", e2);
		}
	}

}
