package com.torroza.android.ads;

import android.webkit.CookieManager;

import com.torroza.android.TorrozaAdManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * What the SDK's posts to the Torroza server share: the parameters that name the app and the
 * device, and the server's cookies, kept with the WebView cookies.
 */
public final class ConnectionHelper {

    public static void init() {
        // Lets the WebView cookie store take cookies. dumpHeaders fills that store and
        // prepareConnection reads it.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static StringBuilder buildRequestParams() {
        // The start of a form body: "dcn=<DCN>&d(id)=<32 hex digits>". Further parameters follow
        // with '&'. Values are appended as they are, without URL encoding.
        return new StringBuilder("dcn=").append(TorrozaAdManager.getDCN())
                .append("&d(id)=").append(AdRequest.getMD5Uuid());
    }

    /** Sends the cookies kept for the connection's URL. */
    public static void prepareConnection(HttpURLConnection connection) {
        String cookies = CookieManager.getInstance().getCookie(connection.getURL().toString());
        // No Cookie header when nothing is kept for the URL.
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
    }

    /** Logs the response's headers and keeps the cookies it sets. */
    public static void dumpHeaders(HttpURLConnection connection, String tag) {
        // The status line can appear under a null key. equalsIgnoreCase(null) is false, so that
        // entry is only logged.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            AdLog.debug(tag, header.getKey() + ": " + header.getValue());
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Each Set-Cookie value is stored on its own, under the connection's full URL.
                    CookieManager.getInstance().setCookie(connection.getURL().toString(), cookie);
                }
            }
        }
    }
}
