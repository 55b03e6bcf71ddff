package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads2.RuleManager;

import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The SDK's global settings and targeting, all static. The settings are meta-data of the app's
 * manifest: com.torroza.DCN, the app's id at the Torroza server, and com.torroza.MediationURL, the
 * server's base URL. The first ad view or interstitial starts the SDK, and with it the rules.
 */
public final class TorrozaAdManager {

    /**
     * Holds the application context, so keeping it static holds on to no activity.
     */
    private static Context context;
    private static String dcn;
    private static String mediationURL;
    /**
     * There are no setters, so testMode and facebookIdPermitted always stay false.
     */
    private static boolean testMode;
    private static boolean facebookIdPermitted;
    /**
     * Defaults to 3; see getVideoHeuristic.
     */
    private static int videoHeuristic = 3;

    private static DeviceLocation locationAwareness;
    private static DeviceLocation defaultLocation;
    private static final Hashtable<String, String> impressionGroups = new Hashtable<String, String>();
    private static String[] features;

    // Targeting: the app sets none, so each stays unset.
    private static GregorianCalendar birthday;
    private static String gender;
    private static String ethnicity;
    private static String keywords;
    private static Hashtable<String, String> extraParameters;
    private static int age;
    private static int householdIncome;
    private static String areaCode;
    private static String city;
    private static String state;
    private static String countryCode;
    private static String postalCode;

    /**
     * Reads the settings of the activity's app and starts the rule manager, which keeps its
     * schedule once started.
     */
    public static void start(Activity activity) {
        // Runs on every start call; each new ad view or interstitial reads the settings again.
        context = activity.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Either value stays null when its key is missing. A missing meta-data bundle is only
            // logged, and start goes on.
            dcn = metaData.getString("com.torroza.DCN");
            mediationURL = metaData.getString("com.torroza.MediationURL");
        } catch (Exception e) {
            AdLog.error("TorrozaAdManager", "no com.torroza meta-data in the manifest", e);
        }
        // Made anew at each start, replacing the previous default source.
        defaultLocation = new DefaultDeviceLocationImplementation(context);
        // Stored for AdRequest and taken from the system WebView.
        AdRequest.s_UserAgent = WebSettings.getDefaultUserAgent(context);
        RuleManager.start(activity);
    }

    public static Context getContext() {
        return context;
    }

    public static String getDCN() {
        return dcn;
    }

    public static String getMediationURL() {
        return mediationURL;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isFacebookIdPermitted() {
        return facebookIdPermitted;
    }

    /** Free memory, in MiB above the system's threshold, that an interstitial needs. */
    public static int getVideoHeuristic() {
        return videoHeuristic;
    }

    /** A null location source leaves the device's own last known location. */
    public static void setLocationAwareness(DeviceLocation location) {
        locationAwareness = location;
    }

    public static DeviceLocation getLocationAwareness() {
        // Falls back to the default source, which stays null until start has run.
        return locationAwareness != null ? locationAwareness : defaultLocation;
    }

    /** Reports of the position's ads carry the group. */
    public static void addImpressionGroup(String position, String group) {
        // Holds one group per position, so a second call replaces the first. Hashtable throws
        // NullPointerException when either argument is null.
        impressionGroups.put(position, group);
    }

    public static Hashtable<String, String> getImpressionsGroups() {
        // Returns the live table rather than a copy, so changes show up in later reports.
        return impressionGroups;
    }

    /** The rich-media features that ads may not use, such as "no-sms". */
    public static void setFeatures(String[] disabledFeatures) {
        // Keeps the array itself, so later changes to its elements show through.
        features = disabledFeatures;
    }

    public static GregorianCalendar getBirthday() {
        return birthday;
    }

    public static String getGender() {
        return gender;
    }

    public static String getEthnicity() {
        return ethnicity;
    }

    public static String getKeywords() {
        return keywords;
    }

    public static Hashtable<String, String> getExtraParameters() {
        return extraParameters;
    }

    /**
     * age and householdIncome stay 0 while unset.
     */
    public static int getAge() {
        return age;
    }

    public static int getHouseholdIncome() {
        return householdIncome;
    }

    public static String getRequestAreaCode() {
        return areaCode;
    }

    public static String getCity() {
        return city;
    }

    public static String getState() {
        return state;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static String getRequestPostalCode() {
        return postalCode;
    }
}
