/*
 * Downloads one thumbnail on a background thread and stores the decoded bitmap in the shared
 * recent cache under its list position. The parameters arrive as URL, position and resource ID, in
 * that order. When the task succeeds, the UI-thread callback asks the adapter to redraw, and the
 * adapter then finds the bitmap through the cache.
 */
package com.fendavio.pictureappslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class DownloadImageTask extends AsyncTask<Object, Void, Boolean> {
	final ImageDownloader owner;
	
	/**
	 * Weak reference to adapter.
	 */
	WeakReference<ThumbnailAdapter> adapter;
	
	/**
	 * Location of image that's being downloaded.
	 */
	int position;
	
	/**
	 * Resource ID passed in with the task parameters.
	 */
	int resourceId;
	
	public DownloadImageTask(ImageDownloader owner, ThumbnailAdapter adapter) {
		this.owner = owner;
		// Held weakly so a pending download does not keep the adapter alive; if the adapter has
		// been collected, onPostExecute skips the refresh.
		this.adapter = new WeakReference<ThumbnailAdapter>(adapter);
	}
	
	@Override
	protected final void onPostExecute(Boolean success) {
		if (success) {
			final ThumbnailAdapter adapter = this.adapter.get();
			
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected final Boolean doInBackground(Object... params) {
		InputStream is = null;
		HttpURLConnection connection = null;
		// Only a caught exception sets this to false, so a stream that fails to decode still
		// notifies the adapter, without a new bitmap.
		Boolean success = true;
		
        String url = (String)params[0];
        // The parameters must be a String and two Integers; any other type throws
        // ClassCastException before any network work starts.
        position = (Integer)params[1];
        resourceId = (Integer)params[2];
        
        try {
        	final URL imageUrl = new URL(url);
            connection = (HttpURLConnection)imageUrl.openConnection();
            // Six seconds to connect and thirty to read; going over either limit raises
            // SocketTimeoutException, which is caught below.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(30000);
        	is = connection.getInputStream();
        	final Bitmap bmp = BitmapFactory.decodeStream(is);
        	if (bmp != null)
        		synchronized(owner.recentBitmaps) {
        			// Locked because getCachedBitmap reads the same map under this lock; this put
        			// can also evict the oldest entry into softBitmaps.
        			owner.recentBitmaps.put(position, bmp);
        		}
        } catch (MalformedURLException e) {
        	success = false;
			
        	Log.e("ImageDownloader", "Malformed URL (DownloadImageTask): " + e + " " + url);
        } catch (SocketTimeoutException e) {
        	success = false;
			
        	Log.e("ImageDownloader", "Connection timed-out or reading timed-out "
        			+ "(DownloadImageTask): ", e);
        } catch (IOException e) {
        	success = false;
        	
        	Log.e("ImageDownloader", "I/O error while retrieving bitmap from " + url + "\n" + e);
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        	if (connection != null) {
        		connection.disconnect();
        	}
        }
        
        return success;
	}
}
