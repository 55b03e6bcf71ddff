package com.fendavio.pictureappslibrary;

/**
 * Defines listener which notifies when images have loaded, and when they started loading.
 * It is suggested that callbacks be performed on the main (UI) thread.
 */
public interface ImageListener {
	/**
	 * Called when images list has finished loading.
	 * @param append {@code True} if the appending flag was set, otherwise the load
	 * call replaced the preexisting dataset.
	 * @param success {@code True} if images were loaded successfully, otherwise an
	 * error occurred or there were no images loaded.
	 * @see GetImageListTask
	 */
	void onImagesLoaded(boolean append, boolean success);
	
	/**
	 * Called before images list has started loading. The load task is executed after
	 * this method is called, but which thread the call is performed on, is not guaranteed.
	 * @param append {@code True} if the appending flag was set, otherwise the load
	 * call replaced the preexisting dataset.
	 */
	void onLoadStarted(boolean append);
}
