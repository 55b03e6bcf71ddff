package com.fendavio.wallpapershd;

import android.view.View;

/**
 * Sets the onClick response to the wallpaper button to show the download options dialog
 * 
 */
final class SetWallpaperClickListener implements View.OnClickListener {
	final ImageViewerActivityExtended activity;

	SetWallpaperClickListener(ImageViewerActivityExtended activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Dialog id 4 is the download options list built in
		// ImageViewerActivityExtended.onCreateDialog.
		activity.showDialog(4);
	}
}
