package com.fendavio.pictureappslibrary;

/**
 * Specify what kind of in app billing product it is.
 **/
public enum ProductType{
	/**
	 * Kinds of billing products.
	 */
	MANAGED,
	
	UNMANAGED,
	
	SUBSCRIPTION;
}
