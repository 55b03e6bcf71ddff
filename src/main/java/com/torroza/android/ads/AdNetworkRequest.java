/*
 * Fetches one tag's ad markup over HTTP and turns it into an AdModel. requestAd builds the URL
 * from the ad's getRequestURL with macros substituted, then sends a GET or a POST. It reads the
 * whole body, refuses empty or filtered markup, and passes the rest to prepare. It reports the
 * status on the ad's rules and returns the ad, sized to fill its parent, only when the status is
 * 1. The fetchers set is weak, so requests dropped elsewhere leave it. AdRequest's constructor
 * fills it, and nudgeAllFetchers wakes each request in it.
 */
package com.torroza.android.ads;

import android.view.ViewGroup;

import com.torroza.android.adapter.MacroSubstitutor;
import com.torroza.android.ads2.AdTag;
import com.torroza.android.report.AdRules;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Requests a banner's markup from a tag's URL and makes it an MRAID ad.
 */
public final class AdNetworkRequest {

    /** Every live request, to be nudged when the first rules arrive. */
    static final Set<AdRequest> fetchers =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AdRequest, Boolean>()));

    public static void nudgeAllFetchers() {
        AdRequest[] requests;
        synchronized (fetchers) {
            // Iterating a synchronized set needs its monitor, so the set is copied under the lock.
            // The nudges then run outside the lock, and a nudge that adds a request cannot break
            // the loop.
            requests = fetchers.toArray(new AdRequest[0]);
        }
        for (AdRequest request : requests) {
            request.nudgeAdFetcher();
        }
    }

    /**
     * Gets the tag's URL, macros substituted: by POST when the tag has post parameters, else by
     * GET. Markup that the tag's filter matches, an empty answer, an error or a timeout give null;
     * the outcome is added to the rules' report either way.
     */
    public static AdBase requestAd(AdRequest request, AdRules rules, String position, AdTag tag,
            int timeoutMs) {
        AdModel ad = new AdModel(request, rules, true);
        ad.setTag(tag);
        // Every path that never sets status keeps -3. That covers an unexpected exception and any
        // response code other than 200 or 201: a 404, for example, ends as -3 and gives null.
        int status = -3; // 1 received, -1 failed, -2 timeout, -3 error
        HttpURLConnection connection = null;
        try {
            String url = MacroSubstitutor.substituteMacros(ad.getRequestURL(tag));
            AdLog.debug(position, "requestAd " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // The header is only sent when the user agent is set and not empty.
            if (AdRequest.s_UserAgent != null && AdRequest.s_UserAgent.length() > 0) {
                connection.setRequestProperty("User-Agent", AdRequest.s_UserAgent);
            }
            // A post parameter string of one character is treated as none, and the request stays a
            // GET.
            if (tag.adPostParams.length() > 1) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=utf-8");
                // The body must be written before getResponseCode, which sends the request and
                // reads the answer.
                OutputStream out = connection.getOutputStream();
                out.write(tag.adPostParams.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                ByteArrayOutputStream markup = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buf = new byte[4096];
                // The body is read in 4096-byte chunks until end of stream, and the whole markup
                // is kept in memory.
                for (int n; (n = in.read(buf)) != -1; ) {
                    markup.write(buf, 0, n);
                }
                in.close();
                // The markup is decoded as UTF-8 whatever charset the response declares.
                String html = markup.toString("UTF-8");
                // An empty regex means no filter. find() matches anywhere, so a regex "error"
                // refuses any markup containing that word. An invalid regex throws, which the
                // generic catch leaves at -3.
                boolean filtered = tag.adValidateRegex.length() > 0
                        && Pattern.compile(tag.adValidateRegex).matcher(html).find();
                // Whitespace-only markup counts as failed (-1). Otherwise prepare's own return
                // value becomes the status, so a VideoAd without a media file gives -1.
                status = (html.trim().length() == 0 || filtered) ? -1 : ad.prepare(html);
            }
        } catch (SocketTimeoutException e) {
            // A connect or read timeout gives -2. This catch must stay ahead of the Exception
            // catch, or timeouts would end as -3.
            status = -2;
        } catch (Exception e) {
            AdLog.debug(position, "requestAd failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        AdLog.info(position, "tag " + tag.tagId + " status " + status);
        // Every outcome, including failures, is added to the report before null is returned.
        ad.addRequestToReport(status, tag);
        if (status != 1) {
            return null;
        }
        ad.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return ad;
    }
}
