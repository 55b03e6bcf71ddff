/*
 * Maps a tap in the download dialog to an action by comparing the chosen label with two string
 * resources, starting either a download-only or a download that then offers to set the wallpaper.
 */
package com.fendavio.wallpapershd;

import android.content.DialogInterface;

/**
 * Implementation of OnClickListener for download dialog options.
 * 
 */
final class DownloadOptionClickListener implements DialogInterface.OnClickListener {
	final ImageViewerActivityExtended activity;

	DownloadOptionClickListener(ImageViewerActivityExtended activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index selects from the same downloadOptions array the dialog lists, so matching is
		// by label text. A label matching neither resource does nothing.
		if ( activity.downloadOptions[which].contentEquals(activity.getString(R.string.menu_downloadonly)) ) {
			activity.downloadImage("high");
		}
		else if ( activity.downloadOptions[which].contentEquals(activity.getString(R.string.menu_downloadandset)) ) {
			activity.downloadAndSetWallpaper();
		}
	}
}
