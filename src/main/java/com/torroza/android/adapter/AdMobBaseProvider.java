/*
 * Builds an AdMob ad request through reflection, so the SDK classes are only resolved at runtime.
 * initReflection must run first. It looks up the request, gender, extras and listener classes, and
 * it caches their constructors and setters in fields. buildRequest then creates a new request
 * object in the public request field. It copies into it whichever targeting values
 * TorrozaAdManager holds: test device, birthday, gender, keywords, location and extra parameters.
 * The task field is what AdListenerProxy passes to the start and failure messages.
 */
package com.torroza.android.adapter;

import android.location.Location;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.interstitial.InterstitialTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AdMobBaseProvider extends AdProviderBase  {

  /**
   * This is the task that callbacks report to. When it is null, sendStart and sendFailed do
   * nothing.
   */
  protected InterstitialTask task;
  public Class<?> adListenerClass;
  public Object request;
  protected Class<?> networkExtrasClass;
  protected Class<?> adMobExtrasClass;
  protected Constructor<?> adMobExtrasConstructor;
  protected Method setExtrasMethod;
  protected Class<?> genderClass;
  protected Method genderValueOfMethod;
  protected Class<?> adRequestClass;
  protected Constructor<?> adRequestConstructor;
  protected Method addTestDeviceMethod;
  protected Method setBirthdayMethod;
  protected Method setGenderMethod;
  protected Method setKeywordsMethod;
  protected Method setLocationMethod;
  protected Method setNetworkExtrasMethod;


  /**
   * A missing class or method signature throws at that lookup, and the fields assigned after it
   * stay unset.
   */
  protected final void initReflection() throws ClassNotFoundException,
      NoSuchMethodException {

      AdLog.debug("GAdMobBaseProvider",
          "entering base class init");
      networkExtrasClass = Class.forName("com.google.ads.mediation.NetworkExtras");

      adMobExtrasClass = Class.forName("com.google.ads.mediation.admob.AdMobAdapterExtras");
      adMobExtrasConstructor = adMobExtrasClass.getConstructor();
      setExtrasMethod = adMobExtrasClass.getDeclaredMethod("setExtras", Map.class);

      adListenerClass = Class.forName("com.google.ads.AdListener");
      genderClass = Class.forName("com.google.ads.AdRequest$Gender");
      genderValueOfMethod = genderClass.getDeclaredMethod("valueOf", String.class);

      adRequestClass = Class.forName("com.google.ads.AdRequest");
      adRequestConstructor = adRequestClass.getConstructor();
      addTestDeviceMethod = adRequestClass.getDeclaredMethod("addTestDevice", String.class);
      setBirthdayMethod = adRequestClass.getDeclaredMethod("setBirthday", Date.class);
      // setGender and setNetworkExtras are resolved with the Gender and NetworkExtras classes as
      // parameter types, so those classes must be looked up earlier.
      setGenderMethod = adRequestClass.getDeclaredMethod("setGender", genderClass);
      setKeywordsMethod = adRequestClass.getDeclaredMethod("setKeywords", Set.class);
      setLocationMethod = adRequestClass.getDeclaredMethod("setLocation", Location.class);
      setNetworkExtrasMethod = adRequestClass.getDeclaredMethod("setNetworkExtras", networkExtrasClass);

      AdLog.debug("GAdMobBaseProvider",
        "exiting base class init");
    }


  /**
   * Requires a successful initReflection; otherwise the cached constructor is null and the first
   * line throws. Each call replaces request with a fresh object, so nothing from an earlier build
   * carries over.
   */
  public final void buildRequest() throws IllegalAccessException,
      InstantiationException, InvocationTargetException {

      // Create an ad request object.
      request = adRequestConstructor.newInstance();

      if (TorrozaAdManager.isTestMode()) {
        AdLog.debug("GAdMobBaseProvider", "setting test mode");

        // In test mode, the identifier from AdRequest.getMD5Uuid is registered as a test device.
        String myHash = AdRequest.getMD5Uuid();

        addTestDeviceMethod.invoke(request, myHash);
      }

      GregorianCalendar bday = TorrozaAdManager.getBirthday();
      if (bday != null) {
        setBirthdayMethod.invoke(request, bday.getTime());
      }

      if (TorrozaAdManager.getGender() != null) {
        // The gender's string is upper-cased and resolved through the enum's valueOf, so it must
        // match a constant name exactly (male becomes MALE). A name with no match fails inside
        // valueOf and surfaces as InvocationTargetException.
        String genderStr = TorrozaAdManager.getGender().toString().toUpperCase();

        Object genderValue = genderValueOfMethod.invoke(null, genderStr);
        setGenderMethod.invoke(request, genderValue);
      }

      String adKeywords = TorrozaAdManager.getKeywords();
      if (adKeywords != null) {
        // The split on commas does not trim, so "a, b" yields "a" and " b". Copying into a set
        // drops duplicates.
        String[] keywordsArray = adKeywords.split(",");
        List<String> keywordsList = Arrays.asList(keywordsArray);
        HashSet<String> adMobKeywordSet = new HashSet<String>(keywordsList);
        setKeywordsMethod.invoke(request, adMobKeywordSet);
      }
      
      Location location = null;
      if (TorrozaAdManager.getLocationAwareness() != null) {
          location = TorrozaAdManager.getLocationAwareness().getLocation();
      }

      // setLocation is called on every build, with null when no location awareness object is set.
      setLocationMethod.invoke(request, location);

      // The extras object is created on every build but is attached to the request only when extra
      // parameters exist.
      Object networkExtras = adMobExtrasConstructor.newInstance();
      Hashtable<String,String> extraParams = TorrozaAdManager.getExtraParameters();
      if (extraParams != null) {
          Map<String,String> targetMap = new HashMap<String,String>();
          for (Map.Entry<String, String> pairs : extraParams.entrySet()) {
              targetMap.put(pairs.getKey(), pairs.getValue() );
          }
          setExtrasMethod.invoke(networkExtras,  targetMap);
          setNetworkExtrasMethod.invoke(request,  networkExtras);
      }
  }

}
