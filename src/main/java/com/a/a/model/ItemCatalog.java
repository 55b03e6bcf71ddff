package com.a.a.model;

import com.amazon.inapp.purchasing.Item;

import java.util.Collection;
import java.util.Map;

/**
 * Represents a listing of all the items available for purchase.
 */
public final class ItemCatalog {
	/**
	 * Both arguments are kept as passed, nulls included, and the class exposes no accessors for
	 * them.
	 */
	private Collection<String> skus;
	private Map<String, Item> itemMap;

	/**
	 * Creates a new catalog with the given skus and item map.
	 * @param skus the universe of skus in this catalog.
	 * @param itemMap A mapping between the sku (key) and the associated item.
	 */
	public ItemCatalog (Collection<String> skus, Map<String, Item> itemMap) {
		this.skus = skus;
		this.itemMap = itemMap;
	}
}
