package com.fendavio.wallpapershd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.fendavio.pictureappslibrary.util.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Does the heavy lifting of downloading the wallpaper to disk and then offering to set it as
 * wallpaper. Started through downloadAndSetWallpaper in ImageViewerActivityExtended.
 * 
 */
final class DownloadWallpaperTask extends AsyncTask<Void, Integer, Boolean> {
	private Context context;
	final ImageViewerActivityExtended activity;
	private File outputFile;
	private String errorDetail = "";

	/**
	 * Constructor stores the activity and context (used often, so it's local here).
	 * 
	 * @param activity
	 * @param context
	 */
	protected DownloadWallpaperTask(ImageViewerActivityExtended activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Show a progress dialog for downloading the wallpaper
	 */
	@Override
	protected final void onPreExecute() {
		// Dialog 3 must exist before onProgressUpdate and onPostExecute use progressDialog2.
		activity.showDialog(3);
	}

	/**
	 * Download image to local disk.
	 */
	@Override
	protected final Boolean doInBackground(Void... params) {
		return downloadImage();
	}

	/**
	 * Set our progress dialog
	 */
	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread; progress[0] is a percentage from 0 to 100.
		activity.progressDialog2.setProgress(progress[0]);
	}

	/**
	 * On finish, dismiss progress dialog, scan the file into the gallery and offer to set it as
	 * wallpaper. Otherwise, shows an error toast.
	 */
	@Override
	protected final void onPostExecute(Boolean success) {
		if ( success ) {
			// The message changes before the dialog is dismissed, after the download has finished.
			activity.progressDialog2.setMessage(context.getString(R.string.setting_wallpaper));

			// The media scan broadcast lets the gallery pick up the new file.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(outputFile));
			context.sendBroadcast(mediaScanIntent);

			Log.i(context.getString(R.string.app_name), "Image downloaded to " + outputFile.getAbsolutePath());
			Toast.makeText(context, "Wallpaper downloaded to " + activity.appName + " directory on SD card",
					Toast.LENGTH_LONG).show();

			activity.progressDialog2.dismiss();

			// A content URI from the media store is used for ACTION_ATTACH_DATA so the chooser
			// lists apps that can set it as wallpaper.
			Uri galleryUri = ImageViewerActivityExtended.getMediaStoreUri(context, outputFile);
			if ( galleryUri != null ) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA, galleryUri);

				context.startActivity(Intent.createChooser(intent, "Set Wallpaper as..."));
			}
			else {
				// No media store entry for the file, show an error
				Toast.makeText(context, "Error setting wallpaper", Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Stop progress bar and show a toast about what happened
			activity.progressDialog2.dismiss();
			// errorDetail is empty unless storage was unmounted, in which case it adds a sentence
			// to the toast.
			Toast.makeText(context, "Unable to download wallpaper" + errorDetail, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The actual downloading portion of this. Saves the image to the SD card and returns true on
	 * success.
	 */
	private Boolean downloadImage() {
		FileOutputStream outputStream = null;
		InputStream inStream = null;
		HttpURLConnection connection = null;
		// Stays false on every exception and on unmounted storage, so onPostExecute takes the
		// error branch.
		Boolean success = false;

		try {
			// The request is signed with the md5 of imageId plus md5Key; "d=hi" asks for the high
			// resolution image.
			String urlString = activity.appUrl + context.getString(R.string.imageview_webcall)
					+ activity.imageId + "&s=" + NetUtils.md5(activity.imageId + activity.md5Key) + "&d=hi";

			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// Connect times out after 6 seconds, each read after 30 seconds; a timeout ends the
			// download as a failure.
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(30000);
			connection.connect();

			// Check if SD card is available
			if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
				// The connection is already open here; it is still closed in finally.
				errorDetail = ".\nExternal storage (SDcard) is not mounted.";
			}
			else {
				// Create downloads directory
				File downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/"
						+ activity.appName + "/");
				downloadDirectory.mkdirs();

				// Create and open output file
				outputFile = new File(downloadDirectory, activity.imageId + ".jpg");
				// The file is named after imageId, so downloading the same image again overwrites
				// it.
				outputFile.createNewFile();
				outputStream = new FileOutputStream(outputFile);

				// Connect to web to make stream from image URL
				inStream = connection.getInputStream();

				// Read and write to the file
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int len = 0;
				double currentProg = 0.0;
				// getContentLength returns -1 when the server sends no length; then no progress is
				// published.
				double maxProg = connection.getContentLength();
				while ( (len = inStream.read(buffer)) > 0 ) {
					currentProg += len;
					// Worked example: 512000 of 1024000 bytes read gives 50.
					if ( maxProg > 0 ) {
						publishProgress((int) (currentProg / maxProg * 100));
					}
					outputStream.write(buffer, 0, len);
				}

				success = true;
			}
		} catch ( MalformedURLException e ) {
			Log.e("ImageViewerWHDActivity", "MalformedURLException in SetWallpaperTask: " + e);
		} catch ( SocketTimeoutException e ) {
			Log.w("ImageViewerWHDActivity", "SocketTimeoutException in SetWallpaperTask: " + e);
		} catch ( IOException e ) {
			Log.e("ImageViewerWHDActivity", "IOException in SetWallpaperTask: " + e);
		} finally {
			// Make sure streams are closed
			if ( outputStream != null ) {
				try {
					outputStream.close();
				} catch ( IOException e ) {
					Log.w("ImageViewerWHDActivity", "Unable to close output stream", e);
				}
			}
			// A failed download leaves no partial file behind
			if ( !success && outputFile != null ) {
				outputFile.delete();
			}
			if ( inStream != null ) {
				try {
					inStream.close();
				} catch ( IOException e ) {
					Log.w("ImageViewerWHDActivity", "Unable to close input stream", e);
				}
			}
			if ( connection != null ) {
				connection.disconnect();
			}
		}

		return success;
	}
}
