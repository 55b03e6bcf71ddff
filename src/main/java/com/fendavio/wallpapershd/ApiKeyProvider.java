package com.fendavio.wallpapershd;

import com.a.a.g;

final class ApiKeyProvider implements b.a.a.b.d {
	final WallpapersHDApplication application;

	ApiKeyProvider(WallpapersHDApplication application) {
		this.application = application;
	}

	/** Gets bytes for the API key: the one stored in this APK on Google, otherwise the key source's **/
	@Override
	public final byte[] a() {
		byte[] keyBytes;

		// On the Google market the key bundled in WallpapersHDApplication is used; any other
		// market reads it from the key source.
		if ( application.market == g.GOOGLE ) {
			keyBytes = WallpapersHDApplication.keyBytes;
		}
		else {
			keyBytes = application.getKeySource().a().getBytes();
		}

		return keyBytes;
	}
}
