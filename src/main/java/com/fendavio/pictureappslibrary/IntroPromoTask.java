package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.util.MarketChecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask to get the intro promo from the config url
 */
final class IntroPromoTask extends AsyncTask<String, String, String> {
	final MainActivity activity;
	private Context context;

	IntroPromoTask(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final String doInBackground(String... params) {
		return fetchIntroPromo();
	}
	
	private String fetchIntroPromo() {
		StringBuilder urlString = new StringBuilder();
		// The config base URL is followed by a market-specific path, so Google and Amazon builds
		// fetch different promos.
		urlString.append(context.getString(StringResources.stuckpixelconfig_url));
		
		boolean isGoogleMarket = MarketChecker.isGoogleMarket(context);
		urlString.append(isGoogleMarket ? context.getString(StringResources.intropromo_url_google) : context.getString(StringResources.intropromo_url_amazon));
		
		BufferedReader in = null;
		String output = "";
		try {
			URL siteURL = new URL(urlString.toString());
			in = new BufferedReader(new InputStreamReader(siteURL.openStream()));

			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the response are lost.
				output += line;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e ("MainActivity", "IOException in getIntroPromoTask ", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("MainActivity", "Caught IOException while closing BufferedReader in getIntroPromoTask", e);
				}
			}
		}
		
		// Returns an empty string on any failure, which onPostExecute treats as no promo.
		return output;
	}
	
	@Override
	protected final void onPostExecute(String response) {
		// handle intropromo here
		if (response.length() > 0) {
			// Expected format is enabled|id|title|message|link; a reply with fewer than 5 fields
			// shows no promo.
			String[] promoInfo = response.split("\\|");

			// if response says enabled then get rest of data
			if (promoInfo.length >= 5 && promoInfo[0].contentEquals("true")) {
				// only show dialog to user if its not one they've seen before

				SharedPreferences sharedPrefs = activity
						.getPreferences(Activity.MODE_PRIVATE);
				// Each promo id gets its own key, so a new id shows again while a seen one is
				// skipped.
				String promoID = "IntroPromoID" + promoInfo[1]; // shared
																// preference
																// key
				String preference = sharedPrefs.getString(promoID,
						"");

				if (preference.contentEquals("")) {

					// save intro promo data
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("promoTitle",
							promoInfo[2]);
					editor.putString("promoMessage",
							promoInfo[3]);
					editor.putString("promoLink",
							promoInfo[4]);
					// Marked as seen before showing, so the dialog appears at most once per promo
					// id even if dismissed.
					editor.putString(promoID, "true");
					editor.commit();

					// show dialog to user
					activity.showDialog(1);
				}
			}

		}
	}
}
