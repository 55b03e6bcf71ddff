package com.torroza.android.ads2;

import org.json.JSONObject;

/**
 * One tag of a position: an ad network's SDK (useSdk, networkId naming it) or a URL whose answer
 * is the ad's markup.
 */
public final class AdTag {
    public String name;
    public String tagId;
    /** The network: ADMOB, DOMOB, GREYSTRIPE, INMOBI, RTB, or another name for a URL tag. */
    public String networkId;
    /** The publisher id at the network. */
    public String siteId;
    /** The network's placement, or "inapp", "preapp", ... */
    public String adSpaceId;
    public String adRequestUrl;
    /** Appended to adRequestUrl. */
    public String adGetParams;
    /** When longer than one character, the request is a POST with these parameters. */
    public String adPostParams;
    public boolean useSdk;
    /** Markup this matches is refused. */
    public String adValidateRegex;
    public boolean noSwitcher;

    /** The value, or "" when it is missing or null. */
    static String readString(JSONObject json, String name) {
        // isNull is true both for a missing key and for JSON null. optString would give the text
        // "null" for a JSON null.
        return json.isNull(name) ? "" : json.optString(name);
    }
}
