package com.a.a;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: finds the market the app came from when it is created and
 * hands out the API key provider.
 */
public abstract class h extends Application {
	/** The market the app was installed from, set in onCreate. */
	public g market;

	/** The source of the API key on markets other than Google. */
	public interface KeySource {
		String a();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so market stays null until this Application's onCreate has run.
		market = a(this) ? g.GOOGLE : g.AMAZON;
	}

	/** Returns whether the app was installed from the Google market. */
	protected abstract boolean a(Context context);

	/**
	 * Abstract, so each app supplies its own key provider.
	 */
	public abstract b.a.a.b.d getKeyProvider();

	/** No key for other markets is part of this build: the source holds none. */
	public KeySource getKeySource() {
		return () -> "";
	}
}
