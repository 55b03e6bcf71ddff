package com.fendavio.wallpapershd;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Does background loading of categories from web and handling any exceptions that occur
 * 
 */
final class LoadCategoriesTask extends AsyncTask<Void, Void, String[]> {
	private Context context;
	final WallpapersHDActivity activity;

	public LoadCategoriesTask(WallpapersHDActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		activity.categorySpinner.setEnabled(false);
	}

	/**
	 * Makes web call to get category list
	 */
	@Override
	protected final String[] doInBackground(Void... params) {
		return fetchCategories();
	}

	/**
	 * Uses array adapter to add category names to spinner, then enables the spinner
	 */
	@Override
	protected final void onPostExecute(String[] categories) {
		// On null the spinner is left disabled and empty, and nothing is retried.
		if ( categories != null ) {
			activity.categories = categories;

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, activity.categories);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			activity.categorySpinner.setAdapter(adapter);
			activity.categorySpinner.setEnabled(true);
		}
	}

	/**
	 * Fetch categories - simple web call; disconnects on its own without needing input from callback
	 * 
	 * @return the category names, or null if none could be loaded
	 */
	private String[] fetchCategories() {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String[] response = null;

		try {
			URL url = new URL(context.getString(R.string.categories_webcall));
			connection = (HttpURLConnection) url.openConnection();
			// GET is the default request method
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(30000);

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder lines = new StringBuilder();
			String currentLine;

			while ( (currentLine = reader.readLine()) != null ) {
				// Lines are joined with no separator, so a list spread over lines must still be
				// comma separated.
				lines.append(currentLine);
			}

			String result = lines.toString();

			// An empty body leaves response null, and onPostExecute then keeps the spinner
			// disabled.
			if ( result != null && result.length() != 0 ) {
				// For example, "Nature,Cars,Space" gives three categories; spaces around commas
				// are kept in the names.
				response = result.split(",");
			}

		} catch ( MalformedURLException e ) {
			Log.w("WallpapersHDActivity", "MalformedURLException (GetCategoriesTask): " + e);
		} catch ( IOException e ) {
			Log.w("WallpapersHDActivity", "IOException in GetCategoriesTask", e);
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}

			if ( connection != null ) {
				connection.disconnect();
			}

		}

		return response;
	}
}
