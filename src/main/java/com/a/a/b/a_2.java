package com.a.a.b;

import com.a.a.activity.BillingActivity;

/**
 * Base of the app's screens: each runs the billing lifecycle of {@link BillingActivity}. The
 * screens offer nothing for sale themselves, so there are no views, state or offers to show.
 */
public class a_2 extends BillingActivity {
	/**
	 * All three hooks are empty, so the lifecycle calls them to no effect.
	 */
	@Override
	public void setupViews() {
	}

	@Override
	public void refreshState() {
	}

	@Override
	public void showOffers() {
	}
}
