package com.fendavio.pictureappslibrary;

/**
 * An {@link ImageListener} that is also told when a page load comes back empty, is reset or is
 * retried.
 */
public interface PageLoadListener extends ImageListener {
	/**
	 * A page load came back with nothing; onReset and onRetry follow a reset or a retry.
	 */
	void onEmpty();

	void onReset();

	void onRetry();
}
