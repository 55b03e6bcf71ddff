package com.torroza.android.ads;

import android.view.View;

import com.torroza.android.TorrozaAdView;

/**
 * Base for ad views. It forwards clicks to an optional outside listener and reports the parent
 * TorrozaAdView as the clicked view.
 */
public abstract class BaseAd {

	private TorrozaAdView m_Parent;
	private View.OnClickListener m_ClickListener; // external click listener

	/**
	 * Does nothing by default; subclasses may override.
	 */
	public void destroyWebView() {

	}

	public abstract View getView();

	public AdBase getAd() {
		return null;
	}

	public boolean isHouseVideo() {
		return false;
	}

	/**
	 * Does nothing until setOnClickListener has been called with a listener.
	 */
	public void notifyClick() {

		if (m_ClickListener != null) {
			m_ClickListener.onClick(m_Parent);
		}
	}

	public void setOnClickListener(View.OnClickListener listener, TorrozaAdView parent) {

		m_ClickListener = listener;
		m_Parent = parent;
		return;
	}

}
