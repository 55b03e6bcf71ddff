package com.fendavio.pictureappslibrary;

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
 * AsyncTask to download image and save it to SDcard If no SDcard it will fail.
 */
final class ImageDownloadTask extends AsyncTask<String, Object, Boolean> {
	final ImageViewerActivity activity;

	/**
	 * Set only once the SD card is mounted; onPostExecute reads it only when the result is true.
	 */
	private File downloadedFile;
	/**
	 * Stays empty unless storage is not mounted, so the failure Toast then shows only the base
	 * message.
	 */
	private String failureMessage = ""; // string to append to Toast error
										// message

	private Context context;

	protected ImageDownloadTask(ImageViewerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	
	@Override
	protected final Boolean doInBackground(String... paths) {
		
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		HttpURLConnection conn = null;
		StringBuilder apiCall = new StringBuilder();
		boolean result = true;

		try {
			String pid = activity.imageId;
			
			String md5Key = activity.md5Key;

			// create url string containing proper credentials and destination url for image to be downloaded
			apiCall.append(activity.appUrl);
			apiCall.append(context.getString(StringResources.imageview_webcall) + activity.imageId);
			apiCall.append("&s=");
			// The signature is the MD5 of the image id joined with the key, so both must match
			// what the server expects.
			apiCall.append(NetUtils.md5(pid + md5Key));

			// Only the exact string "normal" requests the low-resolution copy; any other value,
			// including a null-free typo, asks for "hi".
			if (paths[0].contentEquals("normal")) {
				apiCall.append("&d=low");
			} else {
				apiCall.append("&d=hi");
			}
			
			URL url = new URL(apiCall.toString());
			
			// open connection
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connect may take up to 6 seconds and each read up to 30; a timeout is logged as a
			// warning and returns false.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(30000);
			conn.connect();
			
			// get sdcard status
			String sdState = android.os.Environment.getExternalStorageState();
						
			// check sdcard status
			if (!sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				// The connection is already open here; the finally block still disconnects it.
				this.failureMessage = ".\n" + "External storage (SDcard) is not mounted.";
				return false;
			}
			
			// get sdcard directory, create directory structure
			File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/" + activity.appName + "/");
			
			// create directory structure if it does not exist
			sdCardDirectory.mkdirs();
			
			// The file is named after the image id, so downloading the same image again overwrites
			// the earlier copy.
			downloadedFile = new File(sdCardDirectory, activity.imageId + ".jpg");

			// create mediaFile
			downloadedFile.createNewFile();

			// create FileOutputStream to write file into SD card
			outputStream = new FileOutputStream(downloadedFile);

			// get inputStream from HttpURLConnection
			inputStream = conn.getInputStream();

			int bytesRead;
			byte[] buffer = new byte[1024];

			// write downloaded images to downloadedFile
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
			}
			
		} catch (MalformedURLException e) {
			result = false;
			Log.e("ImageViewer", "MalformedURLException in DownloadImageTask: " + e);
		} catch (SocketTimeoutException e) {
			result = false;
			Log.w("ImageViewer", "SocketTimeoutException in DownloadImageTask: " + e);
		} 
		catch (IOException e) {
			result = false;
			// Any other I/O failure, including an HTTP error status from getInputStream, is passed
			// on for logging of the error body.
			ImageViewerActivity.logIOException(this, conn, e);
		} finally {
			// close outputstream
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.w("ImageViewer", "Unable to close output stream", e);
				}
			}
			
			// A failed download leaves no partial file behind
			if (!result && downloadedFile != null) {
				downloadedFile.delete();
			}
			
			// close inputstream
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.w("ImageViewer", "Unable to close input stream", e);
				}
			}
			
			// close http connection
			if (conn != null) {
				conn.disconnect();
			}
			
		}
		
		return result;
	}

	/**
	 * Alert user to success of download operation
	 * @param result boolean notify success or failure
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		// broadcast intent to rescan SDcard so contentProvider ContentResolver
		// can find saved file
		if (result) {
			// Tells the media scanner about the new file so it shows up for content providers such
			// as the gallery.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(downloadedFile)));

			
			String imageLocation = "Image downloaded to ";
			Log.i(context.getString(StringResources.app_name), imageLocation + downloadedFile.getAbsolutePath());
			
			Toast.makeText(activity.getApplicationContext(), imageLocation + activity.appName + " directory on SD card", Toast.LENGTH_LONG).show();
			
		} else {
			Toast.makeText(activity.getApplicationContext(), "Unable to download image" + failureMessage, Toast.LENGTH_LONG).show();	
		}
	}
}
