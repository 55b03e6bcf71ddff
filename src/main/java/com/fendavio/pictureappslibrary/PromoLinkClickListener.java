/*
 * Dialog button listener that opens the saved promo link in whatever app handles a view intent for
 * it.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * launch promo url on OK button clicked
 */
final class PromoLinkClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	PromoLinkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { // launch
																	// intent
																	// to
																	// link
																	// in
																	// promo
																	// dialog
		SharedPreferences sharedPrefs = activity
				.getPreferences(Activity.MODE_PRIVATE);
		// promoLink is read from the same getPreferences store that IntroPromoTask writes before
		// calling showDialog(1), so it holds the latest promo's link.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPrefs
				.getString("promoLink", "")));
		activity.startActivity(intent);
	}
}
