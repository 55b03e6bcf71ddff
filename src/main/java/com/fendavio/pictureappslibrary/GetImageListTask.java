package com.fendavio.pictureappslibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

import com.fendavio.pictureappslibrary.util.NetUtils;

/**
 * Retrieves list of images from the server.
 */
final class GetImageListTask extends AsyncTask<Object, Void, Boolean> {
	/**
	 * The task writes owner.images, owner.sort, owner.category and owner.loading directly.
	 */
	final ImageDownloader owner;
	
	/**
	 * The sort passed through the constructor.
	 * @see #GetImageListTask(ImageDownloader, boolean, String, String)
	 */
	private String sort;
	
	/**
	 * The category passed through the constructor.
	 * @see #GetImageListTask(ImageDownloader, boolean, String, String)
	 */
	private String category;
	
	/**
	 * Flag which indicates to {@link ImageDownloader#images} whether or not images fetched
	 * should be appended to the current list or replace it.
	 */
	private boolean append;
	
	final String partName = "attachment";
	final String fileName = "file";
	final String lineEnd = "\r\n";
	final String twoHyphens = "--";
	final String boundary = "*****";
	
	/**
	 * A multipart part header; the boundary here must match the one given in the Content-Type
	 * header.
	 */
	String partHeader = twoHyphens + boundary + lineEnd
			+ "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\""
			+ fileName + "\"" + lineEnd + lineEnd;
	String partFooter = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;
	
	/**
	 * Initializes image list task. 
	 * @param append Flag which indicates to {@link ImageDownloader#images} whether or not images fetched
	 * should be appended to the current list or replace it.
	 * @param sort String indicating the current method by which images are sorted.
	 * @param category Used in conjunction with {@code sort} to retrieve a list of images from a specific category.
	 */
	public GetImageListTask(ImageDownloader owner, boolean append, String sort, String category) {
		this.owner = owner;
		this.append = append;
		this.sort = sort;
		this.category = category;
	}
	
	@Override
	protected final void onPreExecute() {
		if (owner.listener != null)
			owner.listener.onLoadStarted(append);
	}
	
	@Override
	protected final void onPostExecute(Boolean success) {
		// Compares against the latest task started, so results from superseded tasks do not reach
		// the listener.
		final AsyncTask<?, ?, ?> tmpLoadTask = owner.loadTask.get();
		
		if (tmpLoadTask != null && tmpLoadTask == this) {
			if (owner.listener != null)
				owner.listener.onImagesLoaded(append, success);
			if (success) {
				owner.sort = sort;
				owner.category = category;
			}
			
			// Only the latest task clears the flag, so loadMoreImages cannot start while it runs.
			owner.loading = false;
		}
	}
	
	/**
	 * Fetches list of images from the server starting at an index specified by {@code params[0]}
	 * and ending at an index specified by {@code params[1].} If the appending flag is set, the
	 * fetched images are appended to the current dataset; otherwise they replace it.
	 */
	@Override
	protected final Boolean doInBackground(Object... params) {
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		Boolean success = true;
		
        if (NetUtils.isNetworkConnected(owner.context)) {
        	try {
        		StringBuilder sb = new StringBuilder();
        		int start = (Integer) params[0];
        		int end = (Integer) params[1];
        		
        		// The signature hashes start, then end, then the key resource, with no separators.
        		String md5 = NetUtils.md5(Integer.toString(start) + Integer.toString(end) +
        				owner.context.getString(StringResources.md5_key));
        		
        		// Favorites come from app_url, every other sort from app_cache_url.
        		if (sort.equals("favorites"))
        			sb.append(owner.context.getString(StringResources.app_url));
        		else
        			sb.append(owner.context.getString(StringResources.app_cache_url));
        		
        		sb.append(owner.context.getString(StringResources.getthumbs_webcall));
        		sb.append(start);
        		sb.append("&end=");
        		sb.append(end);
        		sb.append("&s=");
        		sb.append(md5);
        		sb.append("&sort=");
        		sb.append(sort);
        		sb.append("&category=");
        		// sort and category are appended without URL encoding.
        		sb.append(category);
        		
        		final URL url = new URL(sb.toString());
        		connection = (HttpURLConnection)url.openConnection();
        		connection.setConnectTimeout(6000);
        		connection.setReadTimeout(30000);
        		
        		// Favorites use a multipart POST carrying the stored favorites. When they can't be
        		// read, the body is left empty.
        		if (sort.equals("favorites")) {
        			connection.setDoOutput(true);
        			connection.setRequestMethod("POST");
        			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        			
        			final String favorites = FavoritesStore.loadFavorites(owner.context);
        			
        			if (favorites != null) {
        				dos = new DataOutputStream(connection.getOutputStream());
            			
        				dos.writeBytes(partHeader);
        				dos.writeBytes(favorites);
        				dos.writeBytes(partFooter); 
        			}
        		}
        		
        		br = new BufferedReader(new InputStreamReader(connection
        				.getInputStream()));
        		String line;
        		sb = new StringBuilder();
        		
        		while ((line  = br.readLine()) != null) {
        			sb.append(line);
        		}
        		
        		// An empty response makes this throw JSONException first, so the empty-body check
        		// below is reached only for non-empty text.
        		final JSONArray JSONImages = new JSONArray(sb.toString());
        		
        		final boolean downloadSuccessful = sb.length() != 0;
        		
        		if (downloadSuccessful) {
        			if (append) {
        				final JSONArray tmpImages = new JSONArray();
        				
        				// Builds a new array instead of mutating owner.images in place. This
        				// throws NullPointerException if no list was loaded before the append.
        				for (JSONArray imageArr : new JSONArray[] {owner.images, JSONImages})
        					for (int i = 0; i < imageArr.length(); i++)
        						tmpImages.put(imageArr.get(i));
        				
        				// The field is assigned from the background thread, while other reads
        				// happen on the UI thread.
        				owner.images = tmpImages;
        			}
        			else
        				owner.images = JSONImages;
        		}
        		else {
        			success = false;
        		}
        	} catch(MalformedURLException e) {
        		success = false;
        		
    			Log.e("ImageDownloader", "MalformedURLException (GetImageListTask): ", e);
    		} catch(SocketTimeoutException e) {
    			success = false;
    			
    			Log.e("ImageDownloader", "Connection timed-out or reading timed-out (GetImageListTask): ", e);
    		} catch(IOException e) {
    			success = false;
    			
    			Log.e("ImageDownloader", "IOException (GetImageListTask): ", e);
    		} catch(JSONException e) {
    			success = false;
    			
    			Log.e("ImageDownloader", "JSONException (GetImageListTask): ", e);
    		} finally {
    			if (br != null) {
    				try {
    					br.close();
    				} catch(IOException e) {
    					Log.e("ImageDownloader", "Unable to close reader in GetImageListTask " + e);
    				}
    			}
    			if (dos != null) {
    				try {
    					dos.close();
    				} catch(IOException e) {
    					Log.w("ImageDownloader", "Unable to close output stream", e);
    				}
    			}
    			if (connection != null) {
    				connection.disconnect();
    			}
    		}
        }
        else {
        	success = false;
        }
        
        return success;
	}
}
