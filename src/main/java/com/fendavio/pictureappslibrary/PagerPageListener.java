package com.fendavio.pictureappslibrary;

import android.support.v4.view.ViewPager;

/**
 *  onPageSelectedListener for mainActivity's pagerview
 *
 */
final class PagerPageListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity activity;

	PagerPageListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.position = position;

		// toggle next/prev buttons on pager edges
		if (position == 0) {
			activity.prevButton.setEnabled(false);
		} else {
			activity.prevButton.setEnabled(true);
		}

		// With a single page both edges match, so both buttons end up disabled.
		if (position == (activity.thumbsAdapter.getCount() - 1)) {
			activity.nextButton.setEnabled(false);
		} else {
			activity.nextButton.setEnabled(true);
		}

		// load 180 more images when near the last page and sort is not favorites
		final int pageBuffer = 6;
		// Within 6 pages of the end, request the next 180 images. Example: 360 loaded gives 361 to
		// 540.
		if (!activity.sortBy.equals("favorites")
				&& position >= activity.thumbsAdapter.getCount() - pageBuffer) {
			int imageCount = activity.pageManager.getImageCount();
			int newStartCount = imageCount + 1;
			// The range is inclusive: start plus 179 covers 180 images.
			int newEndCount = newStartCount + 179;

			activity.pageManager.loadMoreImages(newStartCount, newEndCount);
		}
	}
}
