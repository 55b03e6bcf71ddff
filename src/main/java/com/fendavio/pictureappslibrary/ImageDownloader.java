package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all background work, such as downloading images and the listing of images.
 * Also caches images.
 */
public final class ImageDownloader {
	/**
	 * Maximum size of in-memory bitmap cache (not including references to bitmaps which were finalized
	 * from overflow).
	 */
	private final static int MAX_RECENT_BITMAPS = 20;
	
	/**
	 * Hard-cache of recently loaded Bitmaps.
	 */
	final static HashMap<Integer, Bitmap> recentBitmaps = new BitmapLruMap(
			(int) Math.ceil(MAX_RECENT_BITMAPS / 0.75f), 0.75f, true);
	
	/**
	 * Soft-cache of Bitmaps evicted from {@code recentBitmaps}.
	 */
	final static ConcurrentHashMap<Integer, SoftReference<Bitmap>> softBitmaps =
		new ConcurrentHashMap<Integer, SoftReference<Bitmap>>(MAX_RECENT_BITMAPS/2);
	
	/**
	 * Receives load start and finish callbacks from GetImageListTask; may be null, and every
	 * caller checks for null first.
	 */
	ImageListener listener;
	
	/**
	 * A reference to the {@link AsyncTask} responsible for loading image DATA (JSON) from the
	 * server. Used to initialize images displayed by the {@link ThumbnailAdapter}, without
	 * actually loading the images themselves. Only the most recently started task notifies
	 * the listener when it has finished loading.
	 */
	WeakReference<AsyncTask<Object, Void, Boolean>> loadTask;
	
	/**
	 * JSON array of images.
	 */
	JSONArray images;
	
	/**
	 * Flag which indicates whether or not images are loading.
	 */
	boolean loading = false;
	
	/**
	 * Method by which images are sorted.
	 */
	String sort;
	
	/**
	 * Category of image sort if sorted by category.
	 */
	String category;
	
	/**
	 * Application context.
	 */
	Context context;
	
	/**
	 * Instantiates a new instance of {@code ImageDownloader}.
	 * @param context Application context.
	 */
	public ImageDownloader(Context context) {
		this.context = context;
	}
	
	public final void setListener(ImageListener listener) {
		this.listener = listener;
	}
	
	public final void clearListener() {
		listener = null;
	}
	
	public final int getImageCount() {
		// Returns zero until the first successful list load assigns images, so this is safe to
		// call before any load.
		return images == null ? 0 : images.length();
	}
	
	public final boolean hasImage(int position) {
		// Throws NullPointerException if no list has been loaded yet; callers must check
		// getImageCount first.
		return !images.isNull(position);
	}
	
	/**
	 * Reloads images if sort or category changed. This will not reload list of images if images had
	 * been previously initialized, and the sort or category had been the same prior to calling this
	 * method. {@link GetImageListTask} is not used if this method doesn't reload images; {@link ImageListener#onLoadStarted} 
	 * and {@link ImageListener#onImagesLoaded} are still called, however.
	 * @param offset Not used; images are always loaded starting at the first one.
	 * @param count Number of images to load.
	 * @param sort Method of sorting images.
	 * @param category Image category if images sorted by category.
	 */
	public final void reloadImages(int offset, int count, String sort, String category) {
		// Throws NullPointerException if sort is null; the cached list is reused only when both
		// match the last successful load (a null category matches a null one).
		if (images != null && sort.equals(this.sort) && TextUtils.equals(category, this.category)) {
			if (listener != null) {
				// Both callbacks fire synchronously on the caller's thread here, unlike the task
				// path, where they fire from onPreExecute and onPostExecute.
				listener.onLoadStarted(false);
				listener.onImagesLoaded(false, true);
			}
		}
		else
			loadTask = new WeakReference<AsyncTask<Object, Void, Boolean>>(
					new GetImageListTask(this, false, sort, category)
					.execute(1, count));
	}
	
	/**
	 * Initializes list of images.
	 * @param sort Method of sorting images.
	 * @param category Category of images, if sorted by category.
	 */
	public final void loadImageList(String sort, String category) {
		// Always requests entries 1 to 180, whatever list is already loaded, and never sets the
		// loading flag.
		loadTask = new WeakReference<AsyncTask<Object, Void, Boolean>>(
				new GetImageListTask(ImageDownloader.this, false, sort, category)
				.execute(1, 180));
	}
	
	/**
	 * Loads more images, according to the sort and category of the last successful load.
	 * This will NOT load more images while images are already loading.
	 * @param start Index of starting image to load.
	 * @param end Index of ending image to load.
	 */
	public final void loadMoreImages(int start, int end) {
		// The flag is cleared in GetImageListTask.onPostExecute, so overlapping calls before that
		// are ignored rather than queued.
		if (!loading) {
			loadTask = new WeakReference<AsyncTask<Object, Void, Boolean>>(
					new GetImageListTask(this, true, sort, category).execute(start, end));
			loading = true;
		}
	}
	
	/**
	 * Gets image ID of an image from its location in the list of images.
	 * @param position Location of image in list of images.
	 * @return Image ID of image in list. -1 if value not found or if an error occurred.
	 */
	public final int getImageId(int position) {
		// A null or missing entry yields -1 without touching the JSON.
		if (!hasImage(position))
			return -1;
		int imageId = -1;
		try {
			// A JSONException, for example when the entry is not an object or lacks ImageID, is
			// logged and also yields -1.
			imageId = images.getJSONObject(position).getInt("ImageID");
		} catch(JSONException e) {
			Log.e("ImageDownloader", "Couldn't retrieve ImageID of thumbnail", e);
		}
		
		return imageId;
	}
	
	/**
	 * Gets the image IDs of the neighboring images of the image at the specified location.
	 * @param position Location of image from which navigation will be based.
	 * @return Array in format {previous image ID, next image ID}. The first index contains the
	 * previous image ID, the second index contains the next image ID, if they exist.
	 * Otherwise the values are set to an empty string.
	 */
	public final String[] getNeighborIds(int position) {
		// optJSONObject returns null for an index out of range, so position 0 and the last
		// position give an empty string for the missing neighbour.
		final JSONObject previousObject = images.optJSONObject(position - 1);
		final JSONObject nextObject = images.optJSONObject(position + 1);
		
		return new String[] {
				previousObject != null ? previousObject.optString("ImageID") : "",
				nextObject != null ? nextObject.optString("ImageID") : ""
		};
	}
	
	/**
	 * Loads a thumbnail into memory.
	 * @param position Location of thumbnail.
	 * @param adapter The {@link ThumbnailAdapter} to be notified when finished.
	 * @param resourceId Resource ID passed on to the download task.
	 */
	public final void loadThumbnail(int position, ThumbnailAdapter adapter, int resourceId) {
		// Skips the download when the bitmap is already in either cache, so repeated adapter calls
		// do not start duplicate tasks.
		if (getCachedBitmap(position) == null && hasImage(position)) {
			String url = null;
			
			try {
				url = images.getJSONObject(position).getString("ThumbnailURL");
				new DownloadImageTask(this, adapter).execute(url, position, resourceId);
			} catch(JSONException e) {
				Log.e("ImageDownloader", "Couldn't retrieve thumbnail URL for downloading", e);
			}
		}
	}
	
	/**
	 * Gets a cached image.
	 * @param position Location of image.
	 * @return Cached bitmap. {@code null} if image not contained in cache
	 * or if cached image is null.
	 */
	public final static Bitmap getCachedBitmap(int position) {
		// The LinkedHashMap is in access order, so even get changes its structure; it must be
		// locked.
		synchronized(recentBitmaps) {
			if (recentBitmaps.get(position) != null)
				return recentBitmaps.get(position);
		}
		
		final SoftReference<Bitmap> softReference = softBitmaps.get(position);
		if (softReference != null) {
			// The referent can be cleared between the two get calls, so this may still return
			// null.
			if (softReference.get() != null)
				return softReference.get();
			else
				softBitmaps.remove(position);
		}
		
		return null;
	}
	
	/**
	 * Empties the recent bitmaps cache and the soft bitmaps cache. Note that no image will be released
	 * from memory until all references to it are removed.
	 */
	public final static void clearCaches() {
		// Clears without taking the recentBitmaps lock that other accesses use.
		recentBitmaps.clear();
		softBitmaps.clear();
	}
}
