/*
 * initReflection must run before buildRequest. It resolves IMAdRequest, its ethnicity and gender
 * enum types, and every setter, then caches them in fields. buildRequest then creates a new
 * request in the public request field. It copies each targeting value TorrozaAdManager holds: test
 * mode, positive age and income, area code, location, birthday, ethnicity, gender, keywords,
 * city/state/country, postal code and extra parameters. Unlike the AdMob request, the birthday
 * goes in as a Calendar and the keywords as one string.
 */
package com.torroza.android.adapter;

import android.location.Location;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Builds InMobi ad requests through reflection, so the InMobi SDK is only
 * looked up at runtime.
 */
public abstract class InMobiBaseProvider extends AdProviderBase { 

	protected Class<?> ethnicityTypeClass;
	protected Class<?> genderTypeClass;
	protected Class<?> imAdRequestClass;
	protected Constructor<?> imAdRequestConstructor;
	protected Method ethnicityValueOfMethod;
	protected Method genderValueOfMethod;
	protected Method setAgeMethod;
	protected Method setAreaCodeMethod;
	protected Method setCurrentLocationMethod;
	protected Method setDateOfBirthMethod;
	protected Method setEthnicityMethod;
	protected Method setGenderMethod;
	protected Method setIncomeMethod;
	protected Method setInterestsMethod;
	protected Method setLocationWithCityStateCountryMethod;
	protected Method setPostalCodeMethod;
	protected Method setRequestParamsMethod;
	protected Method setTestModeMethod;
    public Object request;
	
	/**
	 * A missing class or signature throws at that lookup, leaving the fields assigned after it
	 * unset.
	 */
	final protected void initReflection() throws ClassNotFoundException, NoSuchMethodException {
        AdLog.debug("InMobiBaseProvider",
            "entering base class init");
        ethnicityTypeClass = Class
            .forName("com.inmobi.androidsdk.IMAdRequest$EthnicityType");
        ethnicityValueOfMethod = ethnicityTypeClass.getDeclaredMethod(
            "valueOf", String.class);
        genderTypeClass = Class
            .forName("com.inmobi.androidsdk.IMAdRequest$GenderType");
        genderValueOfMethod = genderTypeClass.getDeclaredMethod(
            "valueOf", String.class);
        imAdRequestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
        imAdRequestConstructor = imAdRequestClass.getConstructor();
        setTestModeMethod = imAdRequestClass.getDeclaredMethod("setTestMode", boolean.class);
        setAgeMethod = imAdRequestClass.getDeclaredMethod("setAge", int.class);
        setAreaCodeMethod = imAdRequestClass.getDeclaredMethod("setAreaCode", String.class);
        setCurrentLocationMethod = imAdRequestClass.getDeclaredMethod("setCurrentLocation",
            Location.class);
        setDateOfBirthMethod = imAdRequestClass.getDeclaredMethod("setDateOfBirth",
            Calendar.class);
        // setEthnicity and setGender take the enum classes as parameter types, so those classes
        // must be resolved above first.
        setEthnicityMethod = imAdRequestClass.getDeclaredMethod("setEthnicity",
            ethnicityTypeClass);
        setGenderMethod = imAdRequestClass.getDeclaredMethod("setGender",
            genderTypeClass);
        setIncomeMethod = imAdRequestClass.getDeclaredMethod("setIncome",
            int.class);
        setInterestsMethod = imAdRequestClass.getDeclaredMethod("setInterests",
            String.class);
        setLocationWithCityStateCountryMethod = imAdRequestClass.getDeclaredMethod(
            "setLocationWithCityStateCountry", String.class,
            String.class, String.class);
        setPostalCodeMethod = imAdRequestClass.getDeclaredMethod("setPostalCode", String.class);
        setRequestParamsMethod = imAdRequestClass.getDeclaredMethod("setRequestParams",
            Map.class);

        AdLog.debug("InMobiBaseProvider","exiting base class init");
	}

    /**
     * Requires a successful initReflection; otherwise the cached constructor is null and the first
     * line throws. Each call replaces request with a fresh object.
     */
    public final void buildRequest() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        request = imAdRequestConstructor.newInstance();

        if (TorrozaAdManager.isTestMode()) {
            // Test mode is only ever switched on here, never explicitly off.
            setTestModeMethod.invoke(request,  true);
        }
        
        int age = TorrozaAdManager.getAge();
        // An age of 0 or below counts as unset and is not sent.
        if (age > 0) {
            setAgeMethod.invoke(request, age);
        }
        
        String areaCode = TorrozaAdManager.getRequestAreaCode();
        if (areaCode != null) {
            setAreaCodeMethod.invoke(request, areaCode);
        }
        
        Location location = null;
        if (TorrozaAdManager.getLocationAwareness() != null)
            location = TorrozaAdManager.getLocationAwareness().getLocation();
        // setCurrentLocation is called on every build, with null when no location awareness object
        // is set.
        setCurrentLocationMethod.invoke(request, location);
        
        GregorianCalendar bday = TorrozaAdManager.getBirthday();
        if (bday != null) {
            // The calendar object itself is passed, not a Date as in the AdMob request.
            setDateOfBirthMethod.invoke(request, bday);
        }
        
        if (TorrozaAdManager.getEthnicity() != null) {
            // The ethnicity is lower-cased and any "african..." value becomes "black". The first
            // letter is then capitalised and the result prefixed with "Eth_". For example,
            // AFRICAN_AMERICAN gives Eth_Black and HISPANIC gives Eth_Hispanic. The result must
            // match an enum constant, or valueOf fails and surfaces as InvocationTargetException.
            String enthnicityStr = TorrozaAdManager.getEthnicity().toString().toLowerCase(Locale.US);
            if (enthnicityStr.startsWith("african")) {
                enthnicityStr = "black";
            }
            char first = Character.toUpperCase(enthnicityStr.charAt(0));
            enthnicityStr = enthnicityStr.substring(1);
            enthnicityStr = "Eth_" + first + enthnicityStr;
            Object enthnicity = ethnicityValueOfMethod.invoke(null, enthnicityStr);
            setEthnicityMethod.invoke(request, enthnicity);
        }
        
        if (TorrozaAdManager.getGender() != null) {
            // The gender's string is upper-cased and must match a GenderType constant name
            // exactly, e.g. male becomes MALE.
            String genderStr = TorrozaAdManager.getGender().toString().toUpperCase();
            Object gender = genderValueOfMethod.invoke(null, genderStr);
            setGenderMethod.invoke(request, gender);
        }

        int income = TorrozaAdManager.getHouseholdIncome();
        // An income of 0 or below counts as unset.
        if (income > 0) {
            setIncomeMethod.invoke(request, income);
        }
        
        String adKeywords = TorrozaAdManager.getKeywords();
        if (adKeywords != null) {
            // The keywords are passed as the raw comma-separated string, without splitting.
            setInterestsMethod.invoke(request, adKeywords);
        }
        
        String city = TorrozaAdManager.getCity();
        String state = TorrozaAdManager.getState();
        String country = TorrozaAdManager.getCountryCode();
        // Any one non-empty field triggers the call, and missing fields are sent as empty strings.
        // For example, city "Austin" alone sends ("Austin", "", "").
        if ( ((city != null) && (city.length() > 0))  || ((state != null) && (state.length()>0)) || ((country != null) && (country.length() > 0))) {
            if (city == null)
                city = "";
            if (state == null)
                state = "";
            if (country == null)
                country = "";
            setLocationWithCityStateCountryMethod.invoke(request, city,state,country);
        }
        
        String postalCode = TorrozaAdManager.getRequestPostalCode();
        // Only null is skipped, so an empty postal code is still sent.
        if (postalCode != null) {
            setPostalCodeMethod.invoke(request, postalCode);
        }
        
        Hashtable<String,String> extraParams = TorrozaAdManager.getExtraParameters();
        if (extraParams != null) {
            Map<String,String> targetMap = new HashMap<String,String>();
            // Copies the Hashtable entries into a HashMap for setRequestParams.
            Iterator it = extraParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
                targetMap.put(pairs.getKey(), pairs.getValue() );
            }      
          setRequestParamsMethod.invoke(request, targetMap);
        }          
    }

}
