/*
 * Moves the viewer back one position to the previous image ID and reloads it; unlike the next
 * button, it never pages in more entries.
 */
package com.fendavio.pictureappslibrary;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
	final ImageViewerActivity viewer;
	
	PreviousClickListener(ImageViewerActivity viewer) {
		this.viewer = viewer;
	}
	@Override
	public final void onClick(View v) {
		viewer.imageId = viewer.previousImageId;
		viewer.arrayPosition --;
		viewer.loadImage();
	}
}
