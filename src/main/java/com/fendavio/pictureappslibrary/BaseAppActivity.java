package com.fendavio.pictureappslibrary;

import android.content.Context;

import com.fendavio.pictureappslibrary.util.MarketChecker;

/**
 * Provides some common features across activities.
 */
public abstract class BaseAppActivity extends com.a.a.h {

	/**
	 * Created lazily and kept for the life of this activity instance.
	 */
	private ImageDownloader imageDownloader;
	
	/**
	 * Returns the shared {@link ImageDownloader}, creating it on first use.
	 */
	public final ImageDownloader getImageDownloader() {
		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader(this);
		}
		return imageDownloader;
	}
	
	/**
	 * Returns whether the app is the Google market build.
	 */
	@Override
	protected final boolean a(Context context) {
		// Used by the base class to pick market-specific behaviour.
		boolean isGoogleMarket = MarketChecker.isGoogleMarket(context);
		return isGoogleMarket;
	}
	
}
