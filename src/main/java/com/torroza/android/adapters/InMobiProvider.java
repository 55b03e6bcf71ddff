/*
 * Resolves the InMobi SDK request, view, listener and enum classes by name and stores their
 * constructors and methods. Package-visible fields let the InMobiBannerAdapter it creates build
 * requests and views. loadClasses throws on the first missing class or method and must succeed
 * before adapters use those fields. createAdapter records each new adapter in the static field.
 * getAdSizeCode maps a requested width and height to an InMobi size code, testing the larger
 * formats first.
 */
package com.torroza.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.torroza.android.ads.AdLog;
import com.torroza.android.sdk.SdkProvider;
import com.torroza.android.sdk.BannerAdapter;
import com.torroza.android.sdk.CallbackNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;

/**
 * Reflection bridge to the InMobi SDK; the static adapter holds the one built last.
 */
public final class InMobiProvider extends SdkProvider {

    static BannerAdapter adapter;

    /**
     * Shared by every provider instance and returned by both callback getters.
     */
    private static CallbackNames callbackNames = new InMobiCallbackNames();

    Object adRequest;

    private Class<?> adRequestClass;
    private Class<?> adViewClass;
    private Class<?> ethnicityTypeClass;
    private Class<?> genderTypeClass;
    private Class<?> listenerClass;
    /**
     * Package-visible so the adapter can build requests and views with them.
     */
    Constructor<?> adRequestConstructor;
    Constructor<?> adViewConstructor;
    private Method disableHardwareAccelerationMethod;
    private Method destroyMethod;
    private Method setAdRequestMethod;
    Method loadNewAdMethod;
    Method setAgeMethod;
    Method setAreaCodeMethod;
    Method setCurrentLocationMethod;
    Method setDateOfBirthMethod;
    Method setEthnicityMethod;
    Method setGenderMethod;
    Method setIncomeMethod;
    Method setInterestsMethod;
    Method setListenerMethod;
    Method setLocationWithCityStateCountryMethod;
    Method setPostalCodeMethod;
    Method setRefreshIntervalMethod;
    Method setRequestParamsMethod;
    private Method stopLoadingMethod;
    Method valueOfEthnicityMethod;
    Method valueOfGenderMethod;

    @Override
    protected final void loadClasses() throws ClassNotFoundException, NoSuchMethodException {
        // The enum types are loaded before IMAdRequest because setEthnicity and setGender take
        // them as parameter types. Each enum's static valueOf(String) turns a name into a
        // constant.
        ethnicityTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$EthnicityType");
        valueOfEthnicityMethod =
                ethnicityTypeClass
                        .getDeclaredMethod("valueOf", new Class[] {java.lang.String.class});

        genderTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$GenderType");
        valueOfGenderMethod =
                genderTypeClass.getDeclaredMethod("valueOf", new Class[] {java.lang.String.class});

        adRequestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
        adRequestConstructor = adRequestClass.getConstructor(new Class[] {});
        // Age and income take a primitive int, so Integer.TYPE is used; Integer.class would not
        // match and would throw NoSuchMethodException.
        setAgeMethod = adRequestClass.getDeclaredMethod("setAge", new Class[] {Integer.TYPE});
        setAreaCodeMethod =
                adRequestClass.getDeclaredMethod("setAreaCode", new Class[] {java.lang.String.class});
        setCurrentLocationMethod =
                adRequestClass.getDeclaredMethod("setCurrentLocation", new Class[] {Location.class});
        setDateOfBirthMethod =
                adRequestClass.getDeclaredMethod("setDateOfBirth", new Class[] {Calendar.class});
        setEthnicityMethod =
                adRequestClass.getDeclaredMethod("setEthnicity", new Class[] {ethnicityTypeClass});
        setGenderMethod =
                adRequestClass.getDeclaredMethod("setGender", new Class[] {genderTypeClass});
        setIncomeMethod = adRequestClass.getDeclaredMethod("setIncome", new Class[] {Integer.TYPE});
        setInterestsMethod =
                adRequestClass.getDeclaredMethod("setInterests", new Class[] {java.lang.String.class});
        // Takes city, state and country as three separate strings.
        setLocationWithCityStateCountryMethod =
                adRequestClass.getDeclaredMethod("setLocationWithCityStateCountry", new Class[] {
                        java.lang.String.class, java.lang.String.class, java.lang.String.class});
        setPostalCodeMethod =
                adRequestClass.getDeclaredMethod("setPostalCode",
                        new Class[] {java.lang.String.class});
        setRequestParamsMethod =
                adRequestClass.getDeclaredMethod("setRequestParams", new Class[] {Map.class});

        // Loaded before the view lookups because setIMAdListener takes it as its parameter type.
        listenerClass = Class.forName("com.inmobi.androidsdk.IMAdListener");
        adViewClass = Class.forName("com.inmobi.androidsdk.IMAdView");
        // The view constructor takes an Activity, an int and a String, so the context given to it
        // must be an Activity.
        adViewConstructor =
                adViewClass.getConstructor(new Class[] {Activity.class, int.class,
                        java.lang.String.class});
        destroyMethod = adViewClass.getDeclaredMethod("destroy", new Class[] {});
        disableHardwareAccelerationMethod =
                adViewClass.getDeclaredMethod("disableHardwareAcceleration", new Class[] {});
        // loadNewAd and setIMAdRequest both take the IMAdRequest class loaded above.
        loadNewAdMethod =
                adViewClass.getDeclaredMethod("loadNewAd", new Class[] {adRequestClass});
        setListenerMethod =
                adViewClass.getDeclaredMethod("setIMAdListener", new Class[] {listenerClass});
        setAdRequestMethod =
                adViewClass.getDeclaredMethod("setIMAdRequest", new Class[] {adRequestClass});
        setRefreshIntervalMethod =
                adViewClass.getDeclaredMethod("setRefreshInterval", new Class[] {int.class});
        stopLoadingMethod = adViewClass.getDeclaredMethod("stopLoading", new Class[] {});
    }

    @Override
    public final BannerAdapter createAdapter(Context context, int adWidth, int adHeight, String pubId,
            String adSpotId) {
        // Each call gets an adapter of its own context, size and ids.
        AdLog.info("InMobiProvider", "getAdapter, width:" + adWidth + " adHeight:" + adHeight);
        adapter = new InMobiBannerAdapter(this, context, adWidth, adHeight, pubId, adSpotId);

        return adapter;
    }

    @Override
    protected final Class<?> getListenerClass() {
        // Null until loadClasses has run.
        return listenerClass;
    }

    @Override
    protected final Class<?> getInterstitialListenerClass() {
        // Null, although getInterstitialCallbacks still returns the banner names object.
        return null;
    }

    @Override
    public final CallbackNames getBannerCallbacks() {
        return callbackNames;
    }

    @Override
    public final CallbackNames getInterstitialCallbacks() {
        return callbackNames;
    }

    // Maps a requested ad size to an InMobi ad size code; -1 when smaller than 320x50 and not a
    // skyscraper slot (120 to 299 wide, at least 600 high)
    public static int getAdSizeCode(int width, int height) {
        // A size enters the lookup only if it is at least 320 wide and 50 high, or is a skyscraper
        // slot. 300x250 fails both tests and gets -1.
        if ((height >= 50 && width >= 320) || (width >= 120 && width < 300 && height >= 600)) {
            // Checked first, so any size of at least 320x250 returns 10 even when it also fits a
            // later rule; 728x250 gives 10, not 11.
            if (width >= 320 && height >= 250)
                return 10;
            // 728x90 reaches here and returns 11; 728x60 fails the height test and falls through
            // to the next rule.
            if (width >= 728 && height >= 90)
                return 11;
            // Both width bounds are inclusive: 468x60 and 728x60 return 12, while 800x60 skips
            // this rule and ends at 15.
            if (width >= 468 && width <= 728 && height >= 60)
                return 12;
            // A skyscraper slot, such as 120x600, returns 13; anything at least 320x50 that
            // matches no other rule returns 15.
            if (width >= 120 && width < 300 && height >= 600)
                return 13;
            else
                return 15;
        } else {
            // Any size that fails the gate, such as 320x48 or 0x0, gets -1.
            return -1;
        }
    }
}
