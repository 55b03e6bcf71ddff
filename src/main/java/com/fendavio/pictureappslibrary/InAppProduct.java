package com.fendavio.pictureappslibrary;

/**
 * This enum represents all the products you use in your app. It holds the specifics of each of them (SKU, title, product type).
 **/
public enum InAppProduct {
	/**
	 * The id argument is taken but never stored.
	 */
	UPGRADE(0, "pro", StringResources.IAP_upgrade, ProductType.MANAGED);
	
	public String sku;
	
	public int titleRes;
	
	public ProductType productType;
	
	InAppProduct(final int id, final String sku, final int titleRes, final ProductType productType) {
		this.sku = sku;
		this.titleRes = titleRes;
		this.productType = productType;
	}
}
