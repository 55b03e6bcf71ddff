package com.fendavio.pictureappslibrary;

/**
 * Exposes the R.layout values of the thumbnail grids, as ViewIds does for R.id.
 */
final class LayoutIds {
	/**
	 * Static finals bound to R.layout, one for each grid layout.
	 */
	static final int grid = R.layout.grid;
	static final int grid_tablet = R.layout.grid_tablet;
}
