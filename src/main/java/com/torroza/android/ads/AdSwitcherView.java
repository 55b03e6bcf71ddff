/*
 * A FrameLayout that holds at most one ad view. attachView swaps in a new view and calls the
 * parent TorrozaAdView's onDisplay, and detachView removes the view and returns it. Visibility is
 * mirrored onto the child, with INVISIBLE turned into GONE.
 */
package com.torroza.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torroza.android.TorrozaAdView;

/**
 * Internal ad switcher that shows one view at a time without animation.
 */
public final class AdSwitcherView extends FrameLayout implements AdSwitcher {

	private View currentView;

	public AdSwitcherView(Context context) {
		super(context);
	}

	@Override
    public final void setAnimationType(String type) {
	}

	@Override
	public final void attachView(View view) {
		// Attaching the current view again does nothing, so onDisplay fires only on a real change.
		// The parent must be a TorrozaAdView or the cast throws.
		if(currentView != view){
			if(currentView != null)
				removeView(currentView);
			currentView = view;

			addView(view);
			((TorrozaAdView)getParent()).onDisplay();
		}
	}
	
	@Override
	public final View detachView() {
		if(currentView != null)
			removeView(currentView);

		View view = currentView;
		currentView = null;
		return view;
	}

	@Override
	public final void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(currentView != null)
			if(visibility == View.INVISIBLE)
				currentView.setVisibility(View.GONE);
			else
				currentView.setVisibility(visibility);
	}

	@Override
	public final boolean isExpanded() {
		return false;
	}

	@Override
	public final View getCurrentView() {
		return currentView;
	}
}
