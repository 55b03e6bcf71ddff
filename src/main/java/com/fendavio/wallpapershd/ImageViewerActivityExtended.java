package com.fendavio.wallpapershd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.fendavio.pictureappslibrary.ImageViewerActivity;

import java.io.File;

/**
 * Activity Extension for WallpapersHD. Adds options specific to WallpapersHD, such as setting as
 * wallpaper.
 * 
 */
public class ImageViewerActivityExtended extends ImageViewerActivity {
	ProgressDialog progressDialog2;
	String[] downloadOptions;

	/**
	 * On create, get array of download options, set listeners on buttons
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded after super.onCreate so the dialog built later has its item labels;
		// DownloadOptionClickListener matches choices by this text.
		downloadOptions = getResources().getStringArray(R.array.download_options);

		// Apply listeners to buttons
		Button btnSetWP = (Button) findViewById(R.id.btnSetWallpaper);
		// The listener shows dialog 4, which onCreateDialog builds from downloadOptions, so the
		// array must be loaded before any click can happen.
		btnSetWP.setOnClickListener(new SetWallpaperClickListener(this));
	}

	/**
	 * Inflate menu; add WallpapersHD-specific items
	 * 
	 * @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.imageviewer_whd_activity, menu);
		return true;
	}

	/**
	 * React to menu item selections
	 * 
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch ( item.getItemId() ) {
			case R.id.menu_downloadandset:
				// downloadAndSetWallpaper starts DownloadWallpaperTask, which downloads the image
				// and then offers to set it.
				downloadAndSetWallpaper(); // downloads the image and offers to set it as wallpaper
				break;
			case R.id.menu_downloadonly:
				downloadImage("high");
				break;
			default:
				returnVal = super.onOptionsItemSelected(item);
		}

		return returnVal;
	}

	/**
	 * OnCreateDialog for progress dialogs. Otherwise, passes along to super.
	 * 
	 * @param dialogId
	 */
	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog dialog;

		switch ( dialogId ) {
			// Dialog 3 is the download progress dialog that DownloadWallpaperTask shows and
			// updates through progressDialog2.
			case 3:
				progressDialog2 = new ProgressDialog(this);
				progressDialog2.setMessage(getString(R.string.downloading_wallpaper));
				progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog2.setIndeterminate(false);
				// Not cancelable, because the task dismisses it itself on both success and
				// failure.
				progressDialog2.setCancelable(false); // will be over once image is downloaded
				dialog = progressDialog2;
				break;
			// Dialog 4 lists the download options; the clicked index is resolved against
			// downloadOptions.
			case 4:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.menu_download).setItems(downloadOptions,
						new DownloadOptionClickListener(this));
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(dialogId);
		}

		return dialog;
	}

	/**
	 * Reset any dialog items that need to be reset
	 * 
	 * @param dialogId
	 */
	@Override
	public void onPrepareDialog(int dialogId, Dialog dialog) {
		super.onPrepareDialog(dialogId, dialog);

		switch ( dialogId ) {
			case 3:
				// Managed dialogs are reused across showDialog calls, so progress and message left
				// from the last download are reset here.
				progressDialog2.setProgress(0);
				progressDialog2.setMessage(getString(R.string.downloading_wallpaper));
				break;
		}
	}

	/**
	 * Downloads the current image and then offers to set it as wallpaper.
	 */
	final void downloadAndSetWallpaper() {

		DownloadWallpaperTask wpDownloader = new DownloadWallpaperTask(this, this);
		wpDownloader.execute();
	}

	/**
	 * Get media store URI for the file
	 * 
	 * @param context Use 'this' in your activity
	 * @param file The output image file
	 * @return URI indicating the location of the file
	 */
	public static Uri getMediaStoreUri(final Context context, final File file) {
		final String path = file.getAbsolutePath();
		final ContentResolver resolver = context.getContentResolver();
		final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] ids = new String[]
		{MediaStore.Images.Media._ID};

		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selArgs = new String[]
		{path};

		Cursor imagecursor = resolver.query(imageUri, ids, selection, selArgs, null);

		Uri uri;
		// An existing media store row for this path is reused, so a download is never registered
		// twice.
		if ( imagecursor != null && imagecursor.moveToFirst() ) {
			int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
			// The row id is appended to the images collection URI, for example id 42 gives the
			// external images URI ending in "/42".
			uri = Uri.withAppendedPath(imageUri, "" + id);
		}
		else {

			// Only a file that exists on disk is inserted; otherwise null is returned and the
			// caller shows an error toast.
			if ( file.exists() ) {
				ContentValues values = new ContentValues();

				values.put(MediaStore.Images.Media.DATA, path);
				// The MIME type is fixed to JPEG because DownloadWallpaperTask always saves as
				// imageId + ".jpg".
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				uri = null;
			}
		}

		if ( imagecursor != null ) {
			imagecursor.close();
		}
		return uri;
	}

}
