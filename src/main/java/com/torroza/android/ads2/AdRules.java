package com.torroza.android.ads2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules the Torroza server gives an app (its DCN): the positions with their tags, and the
 * schedule. Intervals and delays are in milliseconds, except retryDelay in seconds.
 */
final class AdRules {
    String dcn;
    AdPosition[] positions;
    int fetchInterval;
    int maxAttempts;
    int refreshInterval;
    int retryDelay;

    /**
     * Every key is required. A missing or mistyped key throws JSONException, and so does one bad
     * position, failing the whole parse.
     */
    static AdRules parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AdRules rules = new AdRules();
        rules.dcn = object.getString("dcn");
        rules.fetchInterval = object.getInt("fetchInterval");
        rules.maxAttempts = object.getInt("maxAttempts");
        rules.refreshInterval = object.getInt("refreshInterval");
        rules.retryDelay = object.getInt("retryDelay");
        JSONArray positions = object.getJSONArray("positions");
        rules.positions = new AdPosition[positions.length()];
        for (int i = 0; i < positions.length(); i++) {
            rules.positions[i] = AdPosition.parse(positions.getJSONObject(i));
        }
        return rules;
    }
}
