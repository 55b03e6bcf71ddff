package com.fendavio.wallpapershd;

import com.fendavio.pictureappslibrary.BaseAppActivity;

/**
 * Implementation of BaseAppActivity from the picture apps library, which simply returns a
 * keyProvider class that will provide an API Key when asked.
 * 
 */
public class WallpapersHDApplication extends BaseAppActivity {
	private b.a.a.b.d keyProvider;
	static final byte[] keyBytes = "API_KEY_PLACEHOLDER".getBytes();

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/** Creates the key provider on first use **/
	@Override
	public final b.a.a.b.d getKeyProvider() {
		if ( keyProvider == null ) {
			keyProvider = new ApiKeyProvider(this);
		}

		return keyProvider;
	}
}
