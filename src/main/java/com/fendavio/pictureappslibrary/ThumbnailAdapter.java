/*
 * Fills one pager page's grid with a fixed number of cells, 9 on tablets in 3 columns or 4 on
 * phones in 2, each showing the thumbnail for its place in the shared image list. Cell position
 * and page number combine into a global index looked up in the application's ImageDownloader.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

public final class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	private ImageDownloader imageCache;
	private boolean isTablet;
	private int cellWidth;
	private int cellHeight;
	private int cellDp;
	private int spacingPx;
	private int columns;
	private int page;
	
	public ThumbnailAdapter(final Context context, final boolean isTablet, final int page, final int availableHeight) {
		super();
		this.page = page;
		this.context = context;
		this.imageCache = ((BaseAppActivity)((Activity)context).getApplication()).getImageDownloader();
		this.isTablet = isTablet;
		cellDp = isTablet ? 8 : 6;
		columns = isTablet ? 3 : 2;

		// Spacing is 8 dp on tablets and 6 dp on phones, rounded up to pixels: at density 2 a
		// phone gets 12 px, so 1080 px of width gives cells (1080-12)/2 = 534 px wide.
		spacingPx = (int)Math.ceil(this.context.getResources().getDisplayMetrics().density * cellDp);
		// Height comes from availableHeight but width from the full screen width, so cells are not
		// square when these differ.
		cellHeight = (availableHeight - spacingPx) / columns;
		cellWidth = (this.context.getResources().getDisplayMetrics().widthPixels - spacingPx) / columns;
	}
	
	@Override
	public final int getCount() {
		return isTablet ? 9 : 4;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		ViewFlipper returnView;
		// A new cell is a ViewFlipper with the image at child 0, a centered spinner at 1 and an
		// empty text view at 2; recycled cells keep these children and only switch which is shown.
		if (view == null) {
			returnView = new ViewFlipper(context);
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(cellWidth, cellHeight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			returnView.addView(imageView, 0);
			returnView.addView(progressBar, 1);
			returnView.addView(new TextView(context), 2);
		} else {
			returnView = (ViewFlipper)view;
		}
		
		// A cached bitmap shows the image; an index the downloader has but has not cached shows
		// the spinner; an index with no image shows the blank child.
		final Bitmap bitmap = imageCache.getCachedBitmap(globalIndex(position));
		if (bitmap != null) {
			((ImageView)returnView.getChildAt(0)).setImageBitmap(bitmap);
			returnView.setDisplayedChild(0);
		} else if (imageCache.hasImage(globalIndex(position))) {
			returnView.setDisplayedChild(1);
		} else {
			returnView.setDisplayedChild(2);
		}
		
		return returnView;
	}
	
	private int globalIndex(final int position) {
		return isTablet ? page * 9 + position : page * 4 + position;
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled per cell, which disables cells with no
		// image behind them.
		return false;
	}

	@Override
	public final boolean isEnabled(final int position) {
		return imageCache.hasImage(globalIndex(position));
	}
}
