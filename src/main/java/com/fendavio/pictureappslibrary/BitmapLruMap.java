/*
 * Holds bitmaps by list position in access order, so each get or put makes that entry the newest.
 */
package com.fendavio.pictureappslibrary;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruMap extends LinkedHashMap<Integer, Bitmap> {
	final static int MAX_CAPACITY = 20;
	
	BitmapLruMap(int capacity, float loadFactor, boolean accessOrder) {
		super(capacity, 0.75f, true);
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<Integer, Bitmap> eldest) {
		if (this.size() > MAX_CAPACITY) {
			// When a put makes the map hold 21 entries, the least recently used bitmap is kept as
			// a soft reference before it is removed here.
			ImageDownloader.softBitmaps.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		
		return false;
	}
}
