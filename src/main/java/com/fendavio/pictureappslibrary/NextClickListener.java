/*
 * Advances the viewer to the next image and, unless it is showing favorites, pages in more list
 * entries once it gets within six of the loaded end.
 */
package com.fendavio.pictureappslibrary;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	final ImageViewerActivity viewer;
	
	NextClickListener(ImageViewerActivity viewer) {
		this.viewer = viewer;
	}
	@Override
	public final void onClick(View v) {
		viewer.imageId = viewer.nextImageId;
		viewer.arrayPosition ++;
		viewer.loadImage();
		
		// Load more images when nearing the end of the loaded list
		if (!viewer.sortBy.equals("favorites") && viewer.arrayPosition >= viewer.pageManager.getImageCount() - 6) {
			// Starts one past the current count and asks for 180 entries; for example, a count of
			// 180 loads 181 to 360.
			final int start = viewer.pageManager.getImageCount() + 1;
			viewer.pageManager.loadMoreImages(start, start + 179);
		}
	}
}
