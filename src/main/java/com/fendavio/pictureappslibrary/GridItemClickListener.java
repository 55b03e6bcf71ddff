/*
 * Opens the full image viewer when a thumbnail in one pager page's grid is tapped, turning the
 * page and cell position into an index into the shared image list held by the owning
 * PhotoPagerAdapter.
 */
package com.fendavio.pictureappslibrary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavio.pictureappslibrary.util.WebCompat;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoPagerAdapter owner;

	GridItemClickListener(final PhotoPagerAdapter owner, final int pageIndex) {
		this.owner = owner;
		this.pageIndex = pageIndex;
	}
	
	private final int pageIndex;

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Pages hold 9 cells on tablets and 4 on phones, so cell 3 of page 2 on a phone is index
		// 2*4+3 = 11; -1 means no image there and the tap is ignored.
		final int imageId = owner.imageCache.getImageId(owner.isTablet ? pageIndex * 9 + position : pageIndex * 4 + position);
		
		if (imageId != -1) {
			final String imageIdString = Integer.toString(imageId);
			final String sortBy = owner.sortBy;
			final String category = owner.category;
			final int arrayPosition = owner.isTablet ? pageIndex * 9 + position : pageIndex * 4 + position;
			
			final Intent intent = WebCompat.createExtendedIntent(owner.context, ImageViewerActivity.class);
			intent.putExtra(owner.context.getString(StringResources.EXTRA_IMAGEID), imageIdString);
			intent.putExtra(owner.context.getString(StringResources.EXTRA_SORTBY), sortBy);
			intent.putExtra(owner.context.getString(StringResources.EXTRA_CATEGORY), category);
			intent.putExtra(owner.context.getString(StringResources.EXTRA_ARRAY_POSITION), arrayPosition);
			owner.context.startActivity(intent);
		}
	}
}
