/*
 * Obtains an identifier from an outside SDK that is reached only through reflection, and hands the
 * outcome to registered TpidListeners. A caller gets the shared instance, adds a listener, then
 * calls requestTpid. The first request reads credentials from the app's manifest metadata, looks
 * up the SDK's classes, members and constants, and posts InitTask to the UI thread. The answer
 * comes back through ReceiverHandler or, after the timeout, TimeoutTask, and both end in
 * broadcast. Once initialized, later requests ask the SDK instance directly. The listener list,
 * timer and request flag are touched only from synchronized methods.
 */
package com.torroza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class TrusteManager 
{
    /**
     * Created by the first getInstance call with that call's context; contexts passed on later
     * calls are ignored.
     */
    private static TrusteManager instance = null;

    private Timer timeoutTimer;

    /**
     * requestTpid casts this to Activity to reach the UI thread, so the context given to the first
     * getInstance must be an Activity.
     */
    Context context;

    Class<?> receiverInterface;
    private Class<?> receiverClass;
    Class<?> tpidServiceClass;
    private Class<?> appInfoClass;
    private Class<?> sdkClass;
    private Class<?> constantsClass;

    Constructor<?> receiverConstructor;
    Constructor<?> appInfoConstructor;
    Constructor<?> sdkConstructor;
    
    Method setReceiverMethod;
    private Method getTpidMethod;

    /**
     * Copied from the SDK's constants class by initReflection; until that runs they hold null and
     * zero.
     */
    static String appInfoKey;
    static String receiverKey;
    static String errorMessageKey;
    static String tpidKey;
    static String prodEnvKey;

    static int statusFinished;

    Object sdkInstance;

    /**
     * Read from manifest metadata by initMetadata and passed to the app-info constructor in
     * InitTask.
     */
    String accessToken;
    String refreshToken;
    String appId;
    String appUrl;

    private List<TpidListener> listeners = new ArrayList<TpidListener>();

    /**
     * initialized is set by InitTask once the service starts, resultReceived by ReceiverHandler on
     * a finished result without an error message, and requestInProgress spans a request from
     * requestTpid until broadcast.
     */
    boolean initialized;
    boolean resultReceived;
    private boolean requestInProgress;

    private TrusteManager(Context context) 
    {
        this.context = context;
    }

    public static TrusteManager getInstance(Context context) 
    {
        if (instance == null) 
        {
            instance = new TrusteManager(context);
        }

        return instance;
    }

    /**
     * Identity comparison makes adding the same listener twice a no-op, so each listener is called
     * once per broadcast.
     */
    public synchronized void addListener(TpidListener listener) 
    {
        AdLog.debug("TRUSTeManager", "addListener");

        int size = this.listeners.size();

        for (int i = 0; i < size; i++) 
        {
            TpidListener item = this.listeners.get(i);

            if (item == listener) 
            {
                return;
            }
        }

        AdLog.debug("TRUSTeManager", "adding...");

        this.listeners.add(listener);
    }

    /**
     * Removes the matching entry if present; a listener that was never added is ignored.
     */
    public synchronized void removeListener(TpidListener listener) 
    {
        AdLog.debug("TRUSTeManager", "removeListener");

        int size = this.listeners.size();

        for (int i = 0; i < size; i++) 
        {
            TpidListener item = this.listeners.get(i);

            if (item == listener) 
            {
                AdLog.debug("TRUSTeManager", "removing...");

                this.listeners.remove(i);

                break;
            }
        }
    }

    /**
     * Runs on the timer thread or the receiver's handler thread too, so it holds the lock, and it
     * walks a copy of the list, since listeners remove themselves when called. Clearing
     * requestInProgress here is the only way a started request ends.
     */
    synchronized void broadcast(boolean success, String tpid) 
    {
        AdLog.debug("TRUSTeManager", "broadcast " + success + " " + tpid);

        List<TpidListener> listeners = new ArrayList<TpidListener>(this.listeners);
        int size = listeners.size();

        for (int i = 0; i < size; i++) 
        {
            TpidListener listener = listeners.get(i);

            if (success) 
            {
                listener.onSuccess(tpid);
            } 
            else 
            {
                listener.onFailure();
            }
        }

        // Cleared only after the listeners run, so a requestTpid call made from inside a listener
        // on this thread still sees the request as pending and returns.
        this.requestInProgress = false;
    }
    
    /**
     * Cancelling any earlier timer first means at most one timeout is pending at a time.
     */
    synchronized void startTimeoutTimer() 
    {
        stopTimeoutTimer();

        AdLog.debug("TRUSTeManager", "startTimeoutTimer");

        this.timeoutTimer = new Timer();

        // Fires TimeoutTask once after 5000 ms, that is five seconds, on the Timer's own thread.
        this.timeoutTimer.schedule(new TimeoutTask(this), 5000);
    }

    synchronized void stopTimeoutTimer() 
    {
        AdLog.debug("TRUSTeManager", "stopTimeoutTimer");

        if (this.timeoutTimer != null) 
        {
            this.timeoutTimer.cancel();

            this.timeoutTimer = null;
        }
    }

    /**
     * A request that passes both guards either broadcasts at once or, on first use, waits for the
     * SDK's result or the timeout.
     */
    public synchronized void requestTpid() 
    {
        AdLog.debug("TRUSTeManager", "getTRUSTeTPID");

        // Further calls while a request is pending return without queueing; the pending broadcast
        // reaches whoever is registered when it fires.
        if (this.requestInProgress) 
        {
            AdLog.debug("TRUSTeManager", "currently processing request, leaving getTRUSTeTPID ");

            return;
        }

        // With no listeners nobody would receive the outcome, so nothing is started.
        if (this.listeners.size() == 0) 
        {
            AdLog.debug("TRUSTeManager", "no listeners registered, leaving getTRUSTeTPID ");

            return;
        }

        if (!this.initialized) 
        {
            // Set before the checks so that a failing check's broadcast clears it again.
            this.requestInProgress = true;

            if (!this.initMetadata()) 
            {
                this.broadcast(false, null);

                return;
            }

            if (!this.initReflection()) 
            {
                this.broadcast(false, null);

                return;
            }

            // The SDK is started on the UI thread; the result arrives through ReceiverHandler
            Activity activity = (Activity)this.context;

            activity.runOnUiThread(new InitTask(this));
        } 
        else 
        {
            String tpid = null;

            // Before the first finished result has arrived the request fails at once rather than
            // asking the SDK.
            if (this.resultReceived) 
            {
                try 
                {
                    tpid = (String)this.getTpidMethod.invoke(this.sdkInstance);
                } 
                catch (Exception exception) 
                {
                    AdLog.debug("TRUSTeManager", "getTPID failed " + exception.getLocalizedMessage());
                }

                // A null identifier, whether returned by the SDK or left by a failed reflective
                // call, is reported as failure.
                this.broadcast((tpid != null), tpid);
            } 
            else 
            {
                this.broadcast(false, null);
            }
        }
    }

    /**
     * Returns true only when the access token, refresh token and app ID are all non-empty. If all
     * four values are empty it returns false without logging which one is missing. A missing
     * metadata bundle throws inside the try and also yields false. For example, with only the app
     * URL missing, valid stays true and appUrl becomes the empty string.
     */
    private boolean initMetadata()
    {
        AdLog.debug("TRUSTeManager", "initMetadata");

        boolean valid = false;

        try 
        {
            PackageManager pm = this.context.getPackageManager();

            String packageName = this.context.getPackageName();
            
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            
            this.accessToken = info.metaData.getString("TRUSTE_ACCESS_TOKEN");
            this.refreshToken = info.metaData.getString("TRUSTE_REFRESH_TOKEN");
            this.appId = info.metaData.getString("TRUSTE_APP_ID");
            this.appUrl = info.metaData.getString("TRUSTE_APP_URL");

            if (!TextUtils.isEmpty(this.accessToken) ||
                !TextUtils.isEmpty(this.refreshToken) ||
                !TextUtils.isEmpty(this.appId) ||
                !TextUtils.isEmpty(this.appUrl))
            {
                valid = true;

                if (TextUtils.isEmpty(this.accessToken))
                {
                    valid = false;
                
                    AdLog.debug("TRUSTeManager", "access token is unavailable");
                }
    
                if (TextUtils.isEmpty(this.refreshToken))
                {
                    valid = false;
    
                    AdLog.debug("TRUSTeManager", "refresh token is unavailable");
                }
    
                if (TextUtils.isEmpty(this.appId))
                {
                    valid = false;
    
                    AdLog.debug("TRUSTeManager", "app ID is unavailable");
                }
    
                // The URL alone may be absent; null becomes empty so the app-info constructor
                // still receives a string.
                if (this.appUrl == null)
                {
                    this.appUrl = "";
                }
            }
        }
        catch (Exception exception) 
        {
            AdLog.debug("TRUSTeManager", "initMetadata failed " + exception.getLocalizedMessage());
        }

        return valid;
    }

    /**
     * Any class, member or constant missing from the SDK makes the lookup return false; fields
     * assigned before the failure keep their values.
     */
    private boolean initReflection()
    {
        AdLog.debug("TRUSTeManager", "initReflection");

        boolean success = true;

        try 
        {
            this.receiverInterface = Class.forName("com.truste.mobile.sdk.ServiceResultReceiver$Receiver");
            
            this.receiverClass = Class.forName("com.truste.mobile.sdk.ServiceResultReceiver");
            
            this.receiverConstructor = this.receiverClass.getConstructor(Handler.class);
            
            this.setReceiverMethod = this.receiverClass.getMethod("setReceiver", this.receiverInterface);
            
            this.tpidServiceClass = Class.forName("com.truste.mobile.sdk.TPIDService");
            
            this.appInfoClass = Class.forName("com.truste.mobile.sdk.AppInfo");
            
            // The six parameter types match what InitTask passes: four strings, a Map and the
            // environment key.
            this.appInfoConstructor = this.appInfoClass.getConstructor(String.class, String.class, String.class, String.class, Map.class, String.class);
            
            this.sdkClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDK");
            
            this.sdkConstructor = this.sdkClass.getConstructor(Context.class, this.appInfoClass);
            
            this.getTpidMethod = this.sdkClass.getMethod("getTPID");

            // These constants supply the intent extra keys, bundle keys, environment value and
            // finished status that InitTask and ReceiverHandler use.
            this.constantsClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDKConstants");
            
            Field field = this.constantsClass.getField("APP_INFO");
            
            TrusteManager.appInfoKey = (String)field.get(null);
            
            field = this.constantsClass.getField("ERROR_MESSAGE");
            
            TrusteManager.errorMessageKey = (String)field.get(null);
            
            field = this.constantsClass.getField("PROD_ENV");
            
            TrusteManager.prodEnvKey = (String)field.get(null);
            
            field = this.constantsClass.getField("RECEIVER_KEY");
            
            TrusteManager.receiverKey = (String)field.get(null);
            
            field = this.constantsClass.getField("STATUS_FINISHED");
            
            TrusteManager.statusFinished = field.getInt(null);
            
            field = this.constantsClass.getField("TPID");
            
            TrusteManager.tpidKey = (String)field.get(null);
        }
        catch (Exception exception)
        {
            AdLog.debug("TRUSTeManager", "initReflection failed " + exception.getLocalizedMessage());

            success = false;
        }

        return success;
    }
}
