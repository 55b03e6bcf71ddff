/*
 * Holds the requests, displays and clicks of one post and writes them as a single JSON object with
 * the arrays "requests", "displays" and "clicks". Each request lists its tags' outcomes. Displays
 * and clicks share one entry shape, with displays adding the RTB price fields.
 */
package com.torroza.android.report;

import com.torroza.android.interstitial.AdTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports of one post: each names its position as "zone".
 */
final class ReportData {
    final List<AdRules> requests = new ArrayList<AdRules>();
    final List<DisplayReport> displays = new ArrayList<DisplayReport>();
    final List<ClickReport> clicks = new ArrayList<ClickReport>();

    String toJson() throws JSONException {
        JSONArray requestsJson = new JSONArray();
        for (AdRules rules : requests) {
            JSONArray tags = new JSONArray();
            for (AdTask task : rules.tasks) {
                // org.json drops a key whose value is null, so "pru" and "buyer" only appear for
                // tags that have a price and buyer.
                tags.put(new JSONObject().put("tag", task.adTag.tagId).put("status", task.status)
                        .put("ts", task.startTime).put("pru", task.priceUnit).put("buyer", task.buyer));
            }
            // The position goes out as "zone" and the requestId as "id", the same keys report uses
            // for displays and clicks.
            requestsJson.put(new JSONObject().put("zone", rules.position).put("id", rules.requestId)
                    .put("tags", tags));
        }
        JSONArray displaysJson = new JSONArray();
        for (DisplayReport display : displays) {
            displaysJson.put(report(display.zone, display.requestId, display.tagId, display.timestamp)
                    .put("pru", display.priceUnit).put("buyer", display.buyer));
        }
        JSONArray clicksJson = new JSONArray();
        for (ClickReport click : clicks) {
            clicksJson.put(report(click.zone, click.requestId, click.tagId, click.timestamp));
        }
        return new JSONObject().put("requests", requestsJson).put("displays", displaysJson)
                .put("clicks", clicksJson).toString();
    }

    /**
     * A click entry is exactly this object. A display entry is this object plus "pru" and "buyer".
     */
    private static JSONObject report(String zone, String requestId, String tagId, long timestamp)
            throws JSONException {
        return new JSONObject().put("zone", zone).put("id", requestId).put("tag", tagId).put("ts", timestamp);
    }
}
