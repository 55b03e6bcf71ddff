/*
 * Supplies the pages of a swipeable thumbnail grid: each page is a GridView of 9 cells on tablets
 * or 4 on phones, backed by a ThumbnailAdapter for that page index. The image list and its loading
 * live in the application's ImageDownloader, which this adapter shares with its grid listeners and
 * cell adapters; sortBy and category are passed on to the viewer when a cell is tapped.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fendavio.pictureappslibrary.util.NetUtils;

public final class PhotoPagerAdapter extends PagerAdapter {
	String category;
	String sortBy;
	Context context;
	ImageDownloader imageCache;
	boolean isTablet;
	
	private int availableHeight;

	public PhotoPagerAdapter(final Context context, final String sortBy, final String category, final int availableHeight) {
		this.context = context;
		this.imageCache = ((BaseAppActivity)((Activity)context).getApplication()).getImageDownloader();
		this.isTablet = NetUtils.isTablet(context);
		this.sortBy = sortBy;
		this.category = category;
		inflater = LayoutInflater.from(this.context);
		this.availableHeight = availableHeight;
	}
	private LayoutInflater inflater;
	
	@Override
	public final int getCount() {
		// Rounds up so a partly filled last page still counts: 10 images give 2 tablet pages or 3
		// phone pages.
		final int tabletPageCount = (int)Math.ceil(imageCache.getImageCount()/9.0);
		final int phonePageCount = (int)Math.ceil(imageCache.getImageCount()/4.0);
		
		return isTablet ? tabletPageCount : phonePageCount;
	}

	@Override
	public final boolean isViewFromObject(View view, Object picture) {
		// instantiateItem returns the GridView itself, so identity comparison matches a page to
		// its view.
		return view == (GridView)picture;
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		final GridView pictureLayout;
		if (isTablet) {
			pictureLayout = (GridView)inflater.inflate(LayoutIds.grid_tablet, container, false);
		} else {
			pictureLayout = (GridView)inflater.inflate(LayoutIds.grid, container, false);
		}
		
		pictureLayout.setOnItemClickListener(new GridItemClickListener(this, position));
		
		final ThumbnailAdapter adapter = new ThumbnailAdapter(context, isTablet, position, availableHeight);
		pictureLayout.setAdapter(adapter);
		container.addView(pictureLayout);
		
		// Asks the downloader for every index on this page, 4 to 7 for phone page 1, passing this
		// page's adapter and number with each.
		int imagesPerPageLowerIndex = isTablet ? position * 9 : position * 4;
		int imagesPerPageHigherIndex = isTablet ? (position + 1) * 9 - 1 : (position + 1) * 4 - 1;
		for (int i=imagesPerPageLowerIndex; i<=imagesPerPageHigherIndex; i++) {
			imageCache.loadThumbnail(i, adapter, position);
		}

		return pictureLayout;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object picture) {
		container.removeView((GridView)picture);
	}
}
