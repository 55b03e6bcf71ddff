package com.fendavio.pictureappslibrary;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fendavio.pictureappslibrary.util.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * AsyncTask to send upvote or downvote in background
 */
 final class RateImageTask extends AsyncTask<Integer, Void, Boolean> {
	final ImageViewerActivity activity;

	RateImageTask(ImageViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		if (result) {
			Toast.makeText(activity.getApplicationContext(), "Image rating submitted", Toast.LENGTH_SHORT).show();	
		} else {
			Toast.makeText(activity.getApplicationContext(), "Unable to submit rating", Toast.LENGTH_SHORT).show();	
		}
	}

	@Override
	protected final Boolean doInBackground(Integer... rates) {
		InputStream inputStream = null;
		// As in the download task, the request is signed with the md5 of the id joined with the key.
		String signature = NetUtils.md5(activity.imageId + activity.md5Key);
		StringBuilder url = new StringBuilder();

		url.append(activity.appUrl + "function.aspx?i=");
		url.append(activity.imageId);
		url.append("&s=" + signature);
		// Only the first argument is used; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		url.append("&r=" + rates[0].toString());

		try {
			URL rateUrl = new URL(url.toString());
			// Opening the stream sends the request; success means the server answered, and the
			// body is never read.
			inputStream = rateUrl.openStream();
			return true;

		} catch (MalformedURLException e) {
			// do nothing for now
		} catch (IOException e) {
			// do nothing for now
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w("ImageViewer","Caught IOException while closing inputStream in rateImageTask " + e);
				}
			}

		}

		// Reached on any malformed URL or I/O failure, which are swallowed so the user sees only
		// the failure Toast.
		return false;
	}
}
