/*
 * Replaces each macro with a live value. LAT and LNG come from the device location, NET from the
 * network type, and SD from the tracker's retry delay. Any other name takes its default text, and
 * so do LAT and LNG when there is no location.
 */
package com.torroza.android.adapter;

import android.location.Location;

import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.AdTracker;
import com.torroza.android.ads2.RuleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Performs macro substitution on strings of the form ^{NAME,default}.
 */
public final class MacroSubstitutor {

    
    public static String substituteMacros(String s) {

        GeoPoint point = null;
        
        Location loc = null;
        
        DeviceLocation da = TorrozaAdManager.getLocationAwareness();
        if (da != null) {
            loc = da.getLocation();
        }
        
        if(loc != null) {
            point = new GeoPoint(loc.getLatitude(), loc.getLongitude());
        }

        int retryDelay = AdTracker.getRetryDelay();

        // The name must be upper-case letters. The default runs to the first closing brace, so
        // ^{LAT,0} becomes the latitude, or 0 when there is no location.
        String patternText = "\\^\\{([A-Z]+?),(.*?)\\}";
        // The pattern is compiled once, on first use, into the shared static field.
        if (macroPattern == null) {
            macroPattern = Pattern.compile(patternText);
        }
        
        StringBuffer macroSub = new StringBuffer(s);
        Matcher m = macroPattern.matcher(macroSub);
        String macro = null, value = null;
        
        // After each replacement, a new matcher searches again from index 0, because replacing
        // text shifts the buffer. This continues until no macro remains.
        while (m.find(0)) {
            macro = m.group(1);
            value = m.group(2);
            
            if ("LAT".equals(macro)) {
                value = (point != null ? "" + point.latitude : value);
            }
            else if ("LNG".equals(macro)) {
                value = (point != null ? "" + point.longitude : value);
            }
            else if ("NET".equals(macro)) {
                value = "" + AdRequest.getNetType();
            }
            else if ("SD".equals(macro)) {
                // SD reports the tracker delay, but becomes 0 when the delay exceeds the
                // RuleManager retry delay. For example, 45 against 30 gives 0. The reset also
                // holds for any later SD macro in the same string.
                if ( retryDelay > RuleManager.getRetryDelay()) {
                    retryDelay = 0;
                }
                value = "" + retryDelay;
            }
            value = (value == null ? "" : value);
            macroSub.replace(m.start(), m.end(), value);
            m = macroPattern.matcher(macroSub);
        }
        
        AdLog.debug("string after macro sub: " + macroSub);
        
        return macroSub.toString();
    }

    static Pattern macroPattern;
}
