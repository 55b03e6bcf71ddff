package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class provides methods to save and load favorites to and from device's internal storage.
 **/
public final class FavoritesStore extends UserFunctions {
	
	/**
	 * Saves the JSON array string of favorites to internal storage.
	 * @param context
	 * @param favoritesString The JSON array string of favorites to save
	 */
	public static synchronized void saveFavorites(final Context context, final String favoritesString) {
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE overwrites any previous favorites file completely.
			outputStream = context.openFileOutput("favorites", Context.MODE_PRIVATE);
			// The same UTF-8 encoding is expected when the file is read back.
			outputStream.write(favoritesString.getBytes("UTF-8"));
		} catch (FileNotFoundException e) {
			Log.e("User Functions", "Failed to create file for storing Favorites", e);
		} catch (UnsupportedEncodingException e) {
			Log.e("User Functions", "Can't convert string to bytes using UTF-8");
		} catch (IOException e) {
			Log.e("User Functions", "IOException trying to save favorites files", e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.w("User Functions", "Unable to close output stream", e);
				}
			}
		}
	}
	
	/**
	 * Gets the JSON array string of favorites from internal storage.
	 * @param context
	 * @return The JSON array string of favorites, or the string "[]" if the favorites file doesn't exist
	 */
	public static synchronized String loadFavorites(final Context context) {
		String favorites = null;
		
		BufferedReader bufferedReader = null;
		try {
			final FileInputStream fileInputStream = context.openFileInput("favorites");
			bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
			// Only the first line is read, so the saved JSON must be on a single line.
			favorites = bufferedReader.readLine();
		} catch (FileNotFoundException e) {
			Log.w("User Functions", "Favorites file doesn't exist", e);
			// A missing file is treated as an empty favorites list.
			favorites = "[]";
			
		} catch (IOException e) {
			// On a read error this returns null, not "[]", so callers must handle null.
			Log.e("User Functions", "IOException reading Favorites file", e);
			Toast.makeText(context, StringResources.toast_favorites_error_loading, Toast.LENGTH_LONG).show();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch(IOException e) {
					Log.w("User Functions", "Unable to close file reader", e);
				}
			}
		}
		
		return favorites;
	}
}
