/*
 * Stand-in for the Amazon in-app purchasing item type (a billing service that is not part of
 * this project): only the type is used.
 */
package com.amazon.inapp.purchasing;

/**
 * Empty here; Amazon's Item carries the SKU, price and item type.
 */
public class Item {
}
