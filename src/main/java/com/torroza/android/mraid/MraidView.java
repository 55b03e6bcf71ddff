package com.torroza.android.mraid;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Renders an MRAID ad's markup in a WebView; a link the ad follows is its click, handed to the
 * listener.
 */
public class MraidView extends WebView {

    /** Hears the ad's clicks. */
    public interface Listener {
        void onClick(String url);
    }

    private Listener listener;

    public MraidView(Context context, boolean isTrusteEnabled) {
        super(context);
        // MRAID markup depends on scripts.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is a click. Returning true keeps the WebView
                // from loading it, with or without a listener.
                if (listener != null) {
                    listener.onClick(url);
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadHtmlData(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
