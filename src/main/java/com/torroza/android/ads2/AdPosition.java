/*
 * Describes one named ad placement, parsed from JSON into an ordered list of ad tags, and fetches
 * an ad by trying those tags in order until one yields a usable ad. fetchAd first blocks while the
 * device is offline and drops interstitial requests when memory is low. It then creates a rules
 * record through AdTaskManager, asks each tag through either the SDK fetcher or a network request,
 * and saves the rules afterwards. Static state is shared by every position: a lazily created
 * ActivityManager and MemoryInfo pair, and a flag that turns connectivity checks off for the
 * process after a SecurityException.
 */
package com.torroza.android.ads2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdNetworkRequest;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.interstitial.InterstitialLayout;
import com.torroza.android.report.AdRules;
import com.torroza.android.report.AdTaskManager;
import com.torroza.android.sdk.InterstitialAdFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdPosition {
    /**
     * Created on the first isLowMemory call and reused after that; the synchronized static method
     * serializes every access.
     */
    private static ActivityManager s_ActMgr = null;
    private static MemoryInfo s_MemInfo = null;
    /**
     * Cleared after a SecurityException from the connectivity service; from then on
     * isDeviceOffline returns false without querying.
     */
    private static boolean allowConnectionMgr = true;
    public String name;
    public AdTag[] adTags;

    /**
     * Pretty-printed position JSON, stored only when debug logging was on at parse time; otherwise
     * it stays null.
     */
    private String tagInfoJson;
    /**
     * Starts true and is set false after the first print, so each position logs its tag info at
     * most once.
     */
    private boolean tagInfoLogged = true;

    @Override
    public String toString() {
        return name;
    }

    /**
     * "name", "adTags" and each tag's "useSDK" are read with throwing getters, so a missing key
     * fails the whole parse with JSONException. The other tag fields go through AdTag.readString.
     * Array order is kept and becomes fetchAd's fallback order.
     */
    static AdPosition parse(JSONObject json) throws JSONException {
        AdPosition pos = new AdPosition();
        pos.name = json.getString("name");

        JSONArray arrTags = json.getJSONArray("adTags");
        pos.adTags = new AdTag[arrTags.length()];
        for (int i = 0, ii = pos.adTags.length; i < ii; i++) {
            JSONObject obj = arrTags.getJSONObject(i);
            AdTag tag = new AdTag();
            tag.name = AdTag.readString(obj, "name");
            tag.tagId = AdTag.readString(obj, "tagId");
            tag.networkId = AdTag.readString(obj, "networkId");
            tag.siteId = AdTag.readString(obj, "siteId");
            tag.adSpaceId = AdTag.readString(obj, "adSpaceId");
            tag.adRequestUrl = AdTag.readString(obj, "adRequestUrl");
            tag.adGetParams = AdTag.readString(obj, "adGetParams");
            tag.adPostParams = AdTag.readString(obj, "adPostParams");
            tag.useSdk = obj.getBoolean("useSDK");
            tag.adValidateRegex = AdTag.readString(obj, "adValidateRegex");
            pos.adTags[i] = tag;
        }

        if (AdLog.debugEnabled) {
            pos.tagInfoJson = json.toString(2);
        }
        return pos;
    }

    public void logTagInfo() {
        if (AdLog.debugEnabled && tagInfoLogged) {
            AdLog.info("json tag info for position: " + name + ": " + tagInfoJson);
            tagInfoLogged = false;
        }
    }

    /**
     * Returns true only when there is no active network, or it is unavailable or not connected. A
     * SecurityException makes this call and every later call return false, which means the device
     * is treated as online.
     */
    public static boolean isDeviceOffline(Context context) {
        if (allowConnectionMgr) {
            try {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
                allowConnectionMgr = true;
                if (networkInfo == null || networkInfo.isAvailable() == false
                        || networkInfo.isConnected() == false)
                    return true;
            }
            catch(SecurityException se)
            {
                allowConnectionMgr = false;
            }
        }
        return false;
  
    }

    /**
     * Memory is low when the system flags it, or when free memory is below the threshold plus the
     * heuristic in MiB. Example: threshold 64 MiB and heuristic 3 give a limit of 67 MiB, so
     * availMem of 66 MiB counts as low.
     */
    private static synchronized boolean isLowMemory(Activity activity) {
        // Get current memory information
        if (s_ActMgr == null) {
            s_ActMgr = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
            s_MemInfo = new MemoryInfo();
        }
        s_ActMgr.getMemoryInfo(s_MemInfo);
        AdLog.verbose("s_MemInfo.lowMemory " + s_MemInfo.lowMemory);
        AdLog.verbose("s_MemInfo.availMem  " + s_MemInfo.availMem);
        AdLog.verbose("s_MemInfo.threshold " + s_MemInfo.threshold);
        return s_MemInfo.lowMemory || s_MemInfo.availMem < s_MemInfo.threshold + 0x100000
                * TorrozaAdManager.getVideoHeuristic();
    }

    /**
     * Returns null if the offline wait gives up, if an interstitial meets low memory, or if every
     * tag fails. An SDK ad only counts when it can also build a layout for the activity.
     */
    public AdBase fetchAd(AdRequest request,
            Activity activity, boolean isPreload) {
        AdLog.info("AMP", "entering fetchAd");
        InterstitialLayout intLayout = request.interstitialLayout();
        // Blocks the calling thread, rechecking every 10 s. An interstitial request gives up with
        // null after the first wait, and an interrupt ends the fetch with null, the flag kept.
        if (isDeviceOffline(activity)) {
            AdLog.info(name, "Fetch Ad: device offline");
            // Wait until device comes back online
            synchronized (this) {
                while (true) {
                    try {
                        wait(10000);
                        if (intLayout != null)
                            return null;
                        if (!isDeviceOffline(activity))
                            break;
                    }
                    catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }
            AdLog.info(name, "Fetch Ad: device online");
        }

        // Only interstitial requests are dropped; requests with no interstitial layout ignore
        // memory state.
        if (intLayout != null && isLowMemory(activity)) {
            AdLog.warn(name, "Low memory: discard interstitial request");
            return null;
        }

        AdRules rules = AdTaskManager.createRules(name);
        // The log prefix is the last four decimal digits of the rules id, so id 123456 gives the
        // prefix "3456".
        AdLog.setPrefix(Long.toString(rules.id % 10000));
        long tsRequested = 0;
        AdBase ad = null;
        for (int i = 0; i < adTags.length; i++) {
            AdTag tag = adTags[i];
            AdLog.info("AMP", "current tag is " + i + " " + tag.name + ":" + tag.networkId + ":" + tag.tagId);
            // Reset for each tag, so the logged time covers only the tag that succeeded and not
            // the earlier failed ones.
            tsRequested = System.currentTimeMillis();
            if (tag.useSdk) {
                ad = InterstitialAdFetcher.fetch(name, request, rules,
                        activity, tag, 7500, intLayout);
                if (ad != null && ad.getLayout(activity) != null)
                    break;
                // Drops an SDK ad that has no layout, so a failure on the last tag returns null
                // instead of an unusable ad.
                ad = null;
            }
            else {
                ad = AdNetworkRequest.requestAd(request, rules, name, tag, 7500);
                if (ad != null)
                    break;
                AdLog.info("AMP", "Did not receive (URL) AD");
            }
        }
        // Rules are saved whether or not an ad was found. The prefix is cleared only after the
        // success log, so that line still carries it.
        AdTaskManager.saveRules(rules);
        if (ad != null) {
            AdLog.info("AMP",
                    "Got AD in (" + (System.currentTimeMillis() - tsRequested) + " ms)");
        }
        AdLog.clearPrefix();
        return ad;
    }
}
