/*
 * Unwraps a JSON response from a real-time bidding source before normal ad handling. The ad
 * markup, price unit and buyer are read from the JSON, the last two are stored on the task, and
 * the markup goes through the base class's branching.
 */
package com.torroza.android.adapter.registry;

import com.torroza.android.ads.AdLog;
import com.torroza.android.interstitial.InterstitialTask;

import org.json.JSONObject;

public final class RtbInterstitialProvider extends TorrozaInterstitialProvider {

    private static final String LOG_TAG = "RTBInterstitialProvider";

    @Override
    protected final int handleContent(String content, InterstitialTask task) {

        // Stays -1 unless the base class returns a status, so every early exit or parse error
        // reports a failed ad.
        int status = -1;

        try {
            AdLog.info(LOG_TAG, "got content from RTB");
            // An empty body is rejected before parsing; a null body throws, is caught below and
            // also gives -1.
            if (content.length() == 0) {
                AdLog.info(LOG_TAG, "RTB json is empty");
                return status;
            }
            JSONObject jsonObject = new JSONObject(content);

            // getString throws when a key is absent, so all three of "ad", "ad_pru" and "ad_buyer"
            // must be present to reach branching.
            String nadJson = jsonObject.getString("ad");
            task.priceUnit = jsonObject.getString("ad_pru");
            task.buyer = jsonObject.getString("ad_buyer");
            // Anything written to task.priceUnit or task.buyer before a later failure stays on the
            // task.
            status = super.handleContent(nadJson, task);

        } catch (Exception e) {
            AdLog.debug(LOG_TAG, "error parsing RTB json", e);
        }

        return status;
    }
    
}
