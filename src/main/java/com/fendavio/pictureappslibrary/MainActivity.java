/*
 * Main screen that pages through image thumbnails in a ViewPager, with three toggle tabs for the
 * sort order. The image list lives in an ImageDownloader obtained from the application.
 * refreshPages or reloadPages builds a new PhotoPagerAdapter and asks the downloader to load, and
 * the load callbacks arrive only between onResume and onPause. A full load shows progress dialog
 * 2, and its result picks the placeholder child: 1 for a message when the list is empty or the
 * load failed, 2 for the pager once the adapter is attached. Sort and category survive recreation
 * through the saved state.
 */
package com.fendavio.pictureappslibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.fendavio.pictureappslibrary.util.NetUtils;

import java.io.File;

public class MainActivity extends com.a.a.b.a_2 implements View.OnClickListener, PageLoadListener {
	// Page View DataSource-----------------------------------------------------------------------
	private ViewPager viewPager;
	PhotoPagerAdapter thumbsAdapter;
	ViewAnimator pagerPlaceHolder;
	protected ToggleButton recentButton;
	protected ToggleButton popularButton;
	protected ToggleButton randomButton;

	protected View prevButton;
	protected View nextButton;
	protected ImageDownloader pageManager;
	/**
	 * Page index used to bound the prev and next buttons; refreshPages resets it to 0.
	 */
	int position;
	int pagerHeight;
	/**
	 * The tabs set sortBy to "recent", "popularity" or "random"; a sortBy of "favorites" changes
	 * the empty-list message.
	 */
	protected String sortBy = "recent";
	protected String category = "All";
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Delay startup when not in portrait
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.activity_main);

		pageManager = ((BaseAppActivity) getApplication()).getImageDownloader();

		// On a fresh start the Recent tab is checked to match the default sort; after recreation
		// sortBy and category come back from the bundle instead.
		if (savedInstanceState != null) {
			sortBy = savedInstanceState.getString("sortBy");
			category = savedInstanceState.getString("category");
		} else {
			selectTab(R.id.tbRecent);
		}

		viewPager = (ViewPager) findViewById(R.id.thumbsViewPager);
		// Keeps three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new PagerPageListener(this));

		recentButton = (ToggleButton) findViewById(R.id.tbRecent);
		recentButton.setOnClickListener(this);
		popularButton = (ToggleButton) findViewById(R.id.tbPopular);
		popularButton.setOnClickListener(this);
		randomButton = (ToggleButton) findViewById(R.id.tbRandom);
		randomButton.setOnClickListener(this);

		prevButton = findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(this);
		nextButton = findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		pagerPlaceHolder = (ViewAnimator) findViewById(R.id.pagerPlaceHolder);
		// Queued to run later on the UI thread, after onCreate has returned.
		pagerPlaceHolder.post(new LayoutReadyRunnable(this));

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// Turns off HTTP keep-alive on releases before Froyo, so each HttpURLConnection
			// request opens a fresh connection.
			System.setProperty("http.keepAlive", "false");
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both account keys are removed together, but only when the first one is present.
		if (preferences.contains("funnyismUserId")) {
			preferences
					.edit()
					.remove("funnyismUserId")
					.remove("userAccountName")
					.commit();
		}

		// Deletes a shared-preferences file by path in the app data directory, which is the parent
		// of the files directory, when that file exists.
		File prefs = new File(getFilesDir().getParent() + "/shared_prefs/AdWhirlSetup.xml");
		if (prefs.exists()) {
			prefs.delete();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageManager.setListener(this);
	}

	@Override
	protected void onPause() {
		pageManager.clearListener();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the sort and category so that they survive recreation.
		outState.putString("sortBy", sortBy);
		outState.putString("category", category);
	}

	@Override
	public final void onEmpty() {
	}

	@Override
	public final void onRetry() {
	}

	@Override
	public final void onReset() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btnPrev) {
			// Prev and next move the pager one page with animation, bounded by 0 and the adapter's
			// last index. Only the position field is checked, so it has to stay in step with the
			// pager.
			if (position != 0) {
				position--;
				viewPager.setCurrentItem(position, true);
			}
		} else if (id == R.id.btnNext) {
			if (position < (thumbsAdapter.getCount() - 1)) {
				position++;
				viewPager.setCurrentItem(position, true);
			}
		} else if (id == R.id.tbRecent) {
			// Each tab changes the sort and reloads only when a network is connected. Offline, it
			// shows the no-internet message and still checks the tab, while sortBy keeps its old
			// value.
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				selectTab(R.id.tbRecent);
				this.sortBy = "recent";
				refreshPages();

			} else {
				showNoInternet();
				selectTab(R.id.tbRecent);
			}
		} else if (id == R.id.tbPopular) {
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				selectTab(R.id.tbPopular);
				this.sortBy = "popularity";
				refreshPages();

			} else {
				showNoInternet();
				selectTab(R.id.tbPopular);
			}
		} else if (id == R.id.tbRandom) {
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				selectTab(R.id.tbRandom);
				this.sortBy = "random";
				refreshPages();

			} else {
				showNoInternet();
				selectTab(R.id.tbRandom);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1: // promo dialog
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Title and message come from this activity's private preferences and are empty when
			// unset.
			String title = preferences.getString("promoTitle", "");
			builder.setTitle(title);
			String message = preferences.getString("promoMessage", "");
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("Yes", new PromoLinkClickListener(this));
			builder.setNegativeButton("No", new DismissDialogListener(this));
			dialog = builder.create();
			break;

		case 2:
			// Id 2 is the indeterminate loading dialog shown by onLoadStarted and dismissed in
			// onImagesLoaded; id 3 is a billing alert; other ids return null.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("Loading pages...");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		case 3:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(R.string.billing_not_supported_title).setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(R.string.billing_not_supported_message).setCancelable(false)
					.setPositiveButton(android.R.string.ok, null);
			dialog = builder2.create();
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.menu_info) {
			handled = true;
			Intent intent = new Intent(this, InfoPageActivity.class);
			startActivity(intent);
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void selectTab(int id) {

		View tabRow = findViewById(R.id.topButtonBar);
		// Checks only the toggle whose id matches and unchecks the rest. Every touchable in the
		// bar must be a ToggleButton because each one is cast; the assert runs only when
		// assertions are enabled.
		for (View touchable : tabRow.getTouchables()) {
			assert (touchable instanceof ToggleButton);
			if (touchable.getId() != id) {
				((ToggleButton) touchable).setChecked(false);
			} else {
				((ToggleButton) touchable).setChecked(true);
			}
		}
	}

	protected final void reloadPages() {
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);

		// The new adapter is attached to the pager only after a successful full load in
		// onImagesLoaded.
		thumbsAdapter = new PhotoPagerAdapter(this, sortBy, category, pagerHeight);

		// Keeps the current position and asks for a list limit of 180 entries, whereas
		// refreshPages resets position to 0 and calls loadImageList instead.
		pageManager.reloadImages(1, 180, sortBy, category);
	}

	protected final void refreshPages() {
		position = 0;
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		// Hides the incremental-load bar, since a full load shows dialog 2 instead.
		progressBar.setVisibility(View.INVISIBLE);

		thumbsAdapter = new PhotoPagerAdapter(this, sortBy, category, pagerHeight);

		pageManager.loadImageList(sortBy, category);
	}

	@Override
	public final void onLoadStarted(boolean incremental) {
		// Incremental loads show a toast and the progress bar; full loads show dialog 2.
		if(incremental) {
			Toast.makeText(this, "Loading more pages...", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.VISIBLE);

		} else {
			showDialog(2);
		}
	}

	@Override
	public final void onImagesLoaded(boolean incremental, boolean success) {
		if (incremental) {
			if (success) {
				updateNextButton();
			} else {
				Toast.makeText(this, "Unable to load more pages", Toast.LENGTH_SHORT).show();
			}

			progressBar.setVisibility(View.INVISIBLE);

		} else {
			if (success) {

				// A new full list clears the downloader's static caches before the pager is
				// refilled.
				ImageDownloader.clearCaches();

				// Child 1 of the placeholder holds the message text and child 2 the pager; the
				// favorites sort gets its own empty message.
				if (pageManager.getImageCount() == 0) {
					TextView textView = (TextView) pagerPlaceHolder.getChildAt(1);
					if (sortBy.equals("favorites")) {
						textView.setText(R.string.no_favorites_to_display);
					} else {
						textView.setText(R.string.no_images_to_display);
					}
					pagerPlaceHolder.setDisplayedChild(1);

				} else {

					pagerPlaceHolder.setDisplayedChild(2);
					viewPager.setAdapter(thumbsAdapter);
					updateNextButton();
				}

			} else {
				showNoInternet();
			}

			// Dialog 2 is dismissed after both success and failure.
			try {
				dismissDialog(2);
			} catch (IllegalArgumentException e) {
				// the loading dialog was not shown
			}
		}

	}

	private void updateNextButton() {
		// Only ever enables next; disabling is left to refreshPages, reloadPages and
		// showNoInternet.
		if (viewPager.getCurrentItem() < thumbsAdapter.getCount() - 1) {
			nextButton.setEnabled(true);
		}
	}

	protected final void showNoInternet() {
		// Reuses the placeholder's message child and disables both buttons, so the pager cannot be
		// stepped while the message shows.
		TextView textView = (TextView) pagerPlaceHolder.getChildAt(1);
		textView.setText(R.string.no_internet_connection);
		pagerPlaceHolder.setDisplayedChild(1);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
	}

	// Counts launches and starts the intro promo task from the third launch on
	static void checkIntroPromo(MainActivity activity) {
		SharedPreferences preferences = activity.getPreferences(MODE_PRIVATE);
		// The count starts at 1 and goes up by one per call until it reaches 3, then stays there:
		// the first two calls store 2 and 3, and the third call and every later one start the
		// task.
		int launchCount = preferences.getInt("intropromoLaunchCount", 1);
		if (launchCount < 3) {
			SharedPreferences.Editor editor = preferences.edit();
			launchCount++;
			editor.putInt("intropromoLaunchCount", launchCount).commit();
		} else {
			new IntroPromoTask(activity, activity).execute();
		}
	}

}
