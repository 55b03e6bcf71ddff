package com.torroza.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of an ORMMA ad: a WebView showing its markup. An expanded ad shows in the holder's
 * dialog until it collapses; a plain WebView's ad does not expand.
 */
public final class ExpandDialog extends FrameLayout {

    final AdBase ad;
    final BackKeyWebView webView;
    final DialogHolder holder = new DialogHolder();
    View expandedView;
    boolean closed;
    boolean collapsing;

    ExpandDialog(AdBase ad, Context context) {
        super(context);
        this.ad = ad;
        webView = new BackKeyWebView(context);
        webView.host = this;
        // A null base URL loads the markup as about:blank.
        webView.loadDataWithBaseURL(null, ad.getHtml(), "text/html", "UTF-8", null);
        setContent(this, webView);
    }

    public void reportDisplay() {
        ad.addDisplayToReport();
    }

    /** Closes the ad: the WebView shows nothing more. */
    public void clearAd() {
        // Set before the view is cleared, so code that checks closed already sees the ad as over.
        closed = true;
        webView.clearView();
    }

    static void setContent(ExpandDialog host, View content) {
        // The host holds at most one child. New content replaces the old, and null leaves the host
        // empty.
        host.removeAllViews();
        if (content != null) {
            host.addView(content);
        }
    }

    static void collapse(ExpandDialog host) {
        beginCollapse(host, false);
        collapseComplete(host);
    }

    static void beginCollapse(ExpandDialog host, boolean detached) {
        // Stays true until collapseComplete.
        host.collapsing = true;
    }

    static void collapseComplete(ExpandDialog host) {
        if (host.holder.dialog != null) {
            // Posted rather than run, so the dismiss happens on the UI thread after the current
            // work. It is posted only when a dialog is held.
            host.post(new DismissRunnable(host));
        }
        // Cleared even without a dialog, so every collapse ends with no expanded view and
        // collapsing false.
        host.expandedView = null;
        host.collapsing = false;
    }

    /** The dialog that shows the expanded ad. */
    static final class DialogHolder {
        Dialog dialog;
    }
}
