package com.a.a.activity;

import android.app.Activity;

/**
 * Observes the billing service on behalf of the activity it was created for.
 */
public class PurchaseObserver {
	final Activity activity;

	/**
	 * Binds the observer to one activity for its whole life.
	 */
	public PurchaseObserver(Activity activity) {
		this.activity = activity;
	}
}
