package com.android.adsymp.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.adsymp.core.ASConstants;
import com.android.adsymp.core.ASConstants.ASStatus;
import com.android.adsymp.core.ASPartnerInfo;
import com.android.adsymp.core.ASUtils;
import com.android.adsymp.net.ASNetServices;

import java.util.HashMap;

/**
 * An Adsymp ad: fetches a banner, which this view shows, or an interstitial, which it keeps for
 * ASAdActivity, and tells its ASAdListener how the fetch went. A banner is fetched anew after a
 * while unless auto refresh is turned off.
 */
public class ASAdBannerView extends WebView {
	private static final String TAG = "ASAdBannerView";
	/** The base of the ad markup; it is no http URL, so ASAdActivity shows the markup itself. */
	private static final String MARKUP_BASE_URL = "about:blank";
	/**
	 * In milliseconds: a received banner is fetched anew one minute later.
	 */
	private static final long REFRESH_INTERVAL = 60000;

	private final ASAdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<String, String> adParams;
	private String data;
	private boolean autoRefresh = true;

	public ASAdBannerView(Context context, ASAdListener listener) {
		super(context);
		this.listener = listener;
		// Every link the ad opens counts as a click. It is reported, the listener is told, and the
		// link is handed to another app.
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				reportClick(getClickURL(url));
				ASAdBannerView.this.listener.onClick();
				ASAdBannerView.this.listener.onLeaveApplication();
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// No app handles the link: the banner stays.
				}
				// Returning true keeps the WebView from loading the link itself.
				return true;
			}
		});
	}

	public void isAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/** Fetches a banner with the request's parameters, which override the partner info. */
	public void fetchAd(HashMap<String, String> params) {
		fetch(params, false);
	}

	/** Fetches an interstitial with the request's parameters, which override the partner info. */
	public void fetchInterstitialAd(HashMap<String, String> params) {
		fetch(params, true);
	}

	public String getBaseURL() {
		return MARKUP_BASE_URL;
	}

	/** The markup of the ad received, or null. */
	public String getData() {
		return data;
	}

	/** The URL that reports a click on this ad, with the link clicked when it is known. */
	public String getClickURL(String link) {
		String url = ASConstants.AD_SERVER_URL + "click?" + ASUtils.getUrlStringFromHashMap(adParams);
		// With no link, only the ad's parameters go into the click report.
		return link == null ? url : url + "_url=" + Uri.encode(link);
	}

	private void fetch(HashMap<String, String> params, final boolean interstitial) {
		// The request's params are put over the partner info, so they win on equal keys. adParams
		// also feeds the click URLs and the auto refresh.
		adParams = ASPartnerInfo.partnerInfo();
		adParams.putAll(params);
		final String url = ASConstants.AD_SERVER_URL + "ad?" + ASUtils.getUrlStringFromHashMap(adParams);
		if (ASConstants.DEBUG) Log.i(TAG, "fetching " + url);
		final Context context = getContext();
		// The request runs on its own thread. Its result is posted back to the main looper, so the
		// listener and the WebView are touched only there.
		new Thread(new Runnable() {
			public void run() {
				ASNetServices netServices = new ASNetServices();
				final String markup = netServices.postRequestTo(context, url);
				// A null status means success. A null answer takes the network's reason, and a
				// blank one, such as "  ", counts as no fill.
				final ASStatus status = markup == null ? netServices.getStatus()
						: markup.trim().length() == 0 ? ASStatus.ErrorNoFill : null;
				handler.post(new Runnable() {
					public void run() {
						received(markup, status, interstitial);
					}
				});
			}
		}).start();
	}

	private void received(String markup, ASStatus status, boolean interstitial) {
		// A failed fetch leaves data and the shown banner as they were, and schedules no refresh.
		if (status != null) {
			if (interstitial) listener.onFailedToReceiveInterstitialAd(status);
			else listener.onFailedToReceiveAd(status);
			return;
		}
		data = markup;
		if (interstitial) {
			listener.onReceiveInterstitialAd();
			return;
		}
		loadDataWithBaseURL(MARKUP_BASE_URL, markup, "text/html", "utf-8", null);
		listener.onReceiveBannerAd();
		if (autoRefresh) {
			handler.postDelayed(new Runnable() {
				public void run() {
					// The flag is checked again when the task runs, so turning auto refresh off
					// also cancels a refresh that is already scheduled.
					if (autoRefresh) fetchAd(adParams);
				}
			}, REFRESH_INTERVAL);
		}
	}

	private void reportClick(final String clickURL) {
		final Context context = getContext();
		new Thread(new Runnable() {
			public void run() {
				// The click report is fire and forget: its answer and any failure are ignored.
				new ASNetServices().postRequestTo(context, clickURL);
			}
		}).start();
	}
}
