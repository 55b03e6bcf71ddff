package com.torroza.android.ads2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdNetworkRequest;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.ConnectionHelper;
import com.torroza.android.ads.TpidListener;
import com.torroza.android.ads.TrusteManager;
import com.torroza.android.interstitial.InterstitialTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.zip.GZIPInputStream;

/**
 * Holds the ad rules and schedules their periodic download; all state is static, so there is one
 * schedule per process. Rules are restored from and saved to shared preferences so they survive
 * restarts.
 */
public final class RuleManager {

    private static final String PREFS_NAME = "com.torroza.AdMaxRule";
    private static final String PREFS_NEXT_FETCH_TIME_KEY = "com.torroza.NextFetchTime";
    private static final String PREFS_RULE_KEY = "com.torroza.JsonRule";

    private static final String TAG = "RuleMgr";

    private static final int WAIT_FOR_RETRY_MS = 10000;

    private static SharedPreferences prefs;

    /**
     * Absolute wall-clock time in milliseconds. A value of 0 always counts as overdue, so the next
     * timer fires almost at once.
     */
    private static long nextFetchTime;

    private static boolean started = false;
    static boolean paused = false;

    private static Timer fetchTimer;

    private static String jsonRule;

    /**
     * Four failed requests in a row end a fetch cycle. The first request plus up to three retries,
     * each retry about 10 seconds after the last failure.
     */
    private static final int MAX_ATTEMPTS = 4;

    /**
     * Stays null until rules are parsed from prefs or downloaded. Readers below fall back to
     * defaults while it is null.
     */
    static AdRules rules;

    static TrusteManager fetcher;
    static TpidListener tpidListener;

    private static Context context;

    /**
     * Set by the fetch task just before each download. It is true only when no rules were loaded
     * at that moment.
     */
    static boolean shouldNudgeAllFetchers;
    static int failedAttempts;
    /**
     * Built fresh by downloadRules(). The tpid listener then appends to the same builder before
     * the request is sent.
     */
    static StringBuilder requestParams;

    /**
     * Only the first call with no prefs loaded restores rules and starts the timer. Later calls
     * just replace the stored context and mark the manager started.
     */
    public static synchronized void start(Context context) {

        AdLog.debug(TAG, "entering start " + started);
        RuleManager.context = context;

        if (prefs == null) {

            AdLog.debug(TAG, "no prefs loaded");

            // The cookie sync manager is created here, before any request can run.
            CookieSyncManager.createInstance(context);

            ConnectionHelper.init();

            // Restore preferences
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            nextFetchTime = prefs.getLong(PREFS_NEXT_FETCH_TIME_KEY, 0L);

            jsonRule = prefs.getString(PREFS_RULE_KEY, "");
            if (jsonRule.length() > 0) {
                AdLog.debug(TAG, "got JSON string");
                try {
                    AdRules jsonRules = AdRules.parse(jsonRule);
                    AdLog.debug(TAG, "parsed JSON");
                    if (jsonRules != null) {

                        /*
                         * check that the saved rules belong to the current DCN
                         */
                        if (!jsonRules.dcn.equals(TorrozaAdManager.getDCN())) {

                            AdLog.debug(TAG, "rule DCN does not match");

                            /*
                             * The rules loaded from prefs do not match the
                             * current DCN. To avoid using them, clear the next
                             * fetch time so the timer code will interpret it
                             * as overdue.
                             */
                            nextFetchTime = 0;
                        } else {

                            AdLog.debug(TAG, "rule DCN matches");
                            setRules(jsonRules);
                        }

                    }
                } catch (Exception e) {
                    AdLog.error(TAG,
                            "Rule parse exception: " + e.getMessage() + ":"
                                    + e.toString());
                }
            }

            // do immediate fetch if prefs were overdue or empty on entry
            startFetchTimer(computeFetchDelay());
        }

        started = true;
    }

    /**
     * Cancels the pending timer. A download already in progress still runs, but a failed one sees
     * the flag and schedules no retry.
     */
    public static void pause() {

        AdLog.debug(TAG, "pause");

        paused = true;

        stopFetchTimer();
    }

    /**
     * Resume fetching, with a new timer re-computed from previously saved next
     * fetch time.
     */
    public static synchronized void resume() {

        AdLog.debug(TAG, "resume");

        if (!started) {

            // Abort if called when not started
            AdLog.debug(TAG, "ignored -- not started yet");
            return;
        }
        paused = false;

        // Pick up possibly-new next fetch time from prefs
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        nextFetchTime = prefs.getLong(PREFS_NEXT_FETCH_TIME_KEY, 0L);

        startFetchTimer(computeFetchDelay());
    }

    /*
     * Compute delay for our next fetch from the current time and saved fetch
     * time. If the next fetch is overdue, return 1 (1 millisecond) if we don't
     * have rules (first time), or 1000 milliseconds if we have previous rules
     * loaded.
     */
    private static long computeFetchDelay() {

        final long curTime = System.currentTimeMillis();
        final long delay = nextFetchTime - curTime;

        AdLog.debug(TAG, "curTime=" + curTime + ", nextFetchTime=" + nextFetchTime
                + ", delay=" + delay);

        // Example: nextFetchTime 5000 and curTime 7000 give delay -2000. That returns 1 with no
        // rules, or 1000 with rules. A future time returns the remaining delay unchanged.
        return (delay < 0) ? ((rules == null) ? 1 : 1000) : delay;
    }

    /*
     * Always "restart" timer to cancel any prior timer that might be running.
     */
    private static synchronized void startFetchTimer(final long delay) {

        // Timer.cancel() also ends the timer's thread, so each restart creates a new Timer instead
        // of reusing one.
        stopFetchTimer();

        AdLog.debug(TAG, "startFetchTimer, delay=" + delay);

        fetchTimer = new Timer();
        fetchTimer.schedule(new RuleFetchTask(), delay);
    }

    private static synchronized void stopFetchTimer() {

        AdLog.debug(TAG, "stopFetchTimer");

        if (fetchTimer != null) {

            fetchTimer.cancel();
            fetchTimer = null;
        }
    }

    /**
     * This only builds the parameters and asks for a tpid. The HTTP request starts later, on a new
     * thread, from the listener's onSuccess or onFailure.
     */
    static synchronized void downloadRules() {

        AdLog.debug(TAG, "downloadRules");

        requestParams = ConnectionHelper.buildRequestParams();
        requestParams.append("&msv=1");

        final String langStr = Locale.getDefault().getLanguage();
        AdLog.debug(TAG, "adding param for lang " + langStr);

        requestParams.append("&lang=").append(langStr);

        if (TorrozaAdManager.isFacebookIdPermitted()) {

            final String fbId = AttributionIdReader.getAttributionId(context);
            if (!TextUtils.isEmpty(fbId)) {

                AdLog.debug(TAG, "adding param for Facebook ID " + fbId);

                // Note: not encoded
                requestParams.append("&xpvt=fbid%3D").append(fbId);
            }
        }

        requestParams.append("&mraid=2");

        // Set up our listener
        fetcher = TrusteManager.getInstance(context);
        // One listener is reused for every fetch, and it removes itself after each callback.
        if (tpidListener == null)
            tpidListener = new TpidRuleListener();
        fetcher.addListener(tpidListener);

        fetcher.requestTpid();
    }

    /**
     * Makes one POST attempt and then either schedules the next fetch or starts the retry logic.
     * The params string is passed in so retries resend exactly the same request. It runs without
     * the class lock, so pause, resume and start do not wait for its network timeouts.
     */
    static void requestRules(final String requestParams) {

        AdLog.debug(TAG, "doHttpConnection " + (failedAttempts + 1));

        AdLog.debug(TAG, "params: " + requestParams);

        {
            boolean isSuccessful = false;

            HttpURLConnection connection = null;
            OutputStream out = null;
            InputStream in = null;

            String urlStr = null;
            try {
                urlStr = TorrozaAdManager.getMediationURL() + "/adRules";
                URL url = new URL(urlStr);
                HttpURLConnection.setFollowRedirects(true);
                connection = (HttpURLConnection) url.openConnection();

                // To allow for DNS lookup and initial connect
                connection.setConnectTimeout(30000);

                // Within connection, read next packet
                connection.setReadTimeout(30000);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Accepts a gzip body; the response is unwrapped below only when Content-Encoding
                // says gzip.
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setRequestProperty("Connection", "close");
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=utf-8");
                connection.setRequestMethod("POST");

                if ((AdRequest.s_UserAgent != null) && (AdRequest.s_UserAgent.length() > 0))
                    connection.setRequestProperty("User-Agent", AdRequest.s_UserAgent);

                ConnectionHelper.prepareConnection(connection);

                // Post the request, includes connect
                out = connection.getOutputStream();
                out.write(requestParams.getBytes("UTF-8"));

                ConnectionHelper.dumpHeaders(connection, "RuleMgr");

                // Read response
                int responseCode = connection.getResponseCode();
                if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_CREATED)) {
                    AdLog.debug(TAG, "request succeeded, response code " + responseCode);
                    String encoding = connection.getContentEncoding();
                    if ((encoding != null) && (encoding.equalsIgnoreCase("gzip")))
                        in = new GZIPInputStream(connection.getInputStream());
                    else
                        in = connection.getInputStream();

                    // Characters are decoded as a stream, so one split across two reads stays whole.
                    Reader reader = new InputStreamReader(in, "UTF-8");
                    char[] buf = new char[1500];
                    int readSize;
                    StringBuilder responseString = new StringBuilder();

                    while ((readSize = reader.read(buf)) != -1)
                        responseString.append(buf, 0, readSize);

                    // A body of 200 characters or fewer counts as a failed request and is never
                    // parsed.
                    if (responseString.length() > 200) {

                        final String responseStr = responseString.toString();
                        AdLog.debug(TAG, "got rules (" + responseStr.length() + " chars)");

                        logRules(responseStr);

                        AdRules jsonRules = AdRules.parse(responseStr);
                        if (jsonRules == null) {

                            AdLog.error(TAG, "parse rules failed");

                        } else {

                            AdLog.debug(TAG, "parse rules succeeded");

                            // Rules are applied in memory before being saved, so the running
                            // process uses them even if the commit fails.
                            setRules(jsonRules);

                            // Save to shared prefs
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(PREFS_RULE_KEY, responseStr);
                            editor.commit();

                            isSuccessful = true;
                        }

                    } else {

                        AdLog.error(TAG, "request failed -- data length too short");
                    }

                } else {

                    AdLog.error(TAG, "request failed, response code " + responseCode);
                }

            } catch (Exception e) {

                AdLog.error(TAG, "request failed, " + e.toString());

            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                if (out != null)
                    try {
                        out.close();
                    } catch (Exception ignore) {
                    }
                if (connection != null)
                    try {
                        connection.disconnect();
                    } catch (Exception ignore) {
                    }
            }

            // This runs after the finally block, so the connection is already closed when the next
            // fetch or retry is scheduled.
            if (isSuccessful)
                handleSuccessfulDownload();
            else
                handleFailedDownload(requestParams);
        }
    }

    private static synchronized void handleSuccessfulDownload() {

        AdLog.debug(TAG, "handleSuccessfulDownload");

        int delayDuration = scheduleNextFetch(true);

        // The all-fetchers nudge happens only on the download that first supplies rules.
        if (shouldNudgeAllFetchers) {

            AdLog.debug(TAG, "nudging all fetchers");
            AdNetworkRequest.nudgeAllFetchers();
        }

        // Always "refresh" timer to cancel any prior timer that might be running
        startFetchTimer(delayDuration);
    }

    /**
     * Retries run on a new thread and reuse the same params. After MAX_ATTEMPTS failures the next
     * fetch is scheduled through the normal timer instead.
     */
    private static synchronized void handleFailedDownload(final String requestParams) {

        AdLog.debug(TAG, "handleFailedDownload");

        // A pause during the request stops the retry chain. resume() then reschedules from the
        // saved time.
        if (paused) {
            AdLog.debug(TAG, "is paused, previous attempt failed, bailing");
            return;
        }

        failedAttempts++;

        AdLog.debug(TAG, "number of failed attempts " + failedAttempts);

        // failedAttempts is reset to 0 only by the fetch task. A retry chain that outlived a pause
        // and resume counts on top of the new one, so any count from MAX_ATTEMPTS on ends it.
        if (failedAttempts >= MAX_ATTEMPTS) {

            AdLog.debug(TAG, "giving up");

            int delayDuration = scheduleNextFetch(false);

            // Always "refresh" timer to cancel any prior timer that might
            // be running
            startFetchTimer(delayDuration);

        } else {

            AdLog.debug(TAG, "retrying...");

            // Try again...
            try {
                // The wait happens in the failing request thread before the retry thread starts.
                // Waiting on the class lock releases it, so pause, resume and start go on
                // meanwhile; the flag is checked again afterwards because pause() may run then.
                RuleManager.class.wait(WAIT_FOR_RETRY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (paused) {
                AdLog.debug(TAG, "is paused, previous attempt failed, bailing");
                return;
            }

            Thread t = new Thread(new RetryDownloadTask(requestParams),
                    "retry-" + failedAttempts);
            t.start();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static synchronized int scheduleNextFetch(final boolean isSuccessful) {

        final SharedPreferences.Editor editor = prefs.edit();

        long curTime = System.currentTimeMillis();

        /* schedule 10 minutes from now as first try */
        int delayDuration = 10 * 60 * 1000;
        if (isSuccessful) {
            // Safe from null here because setRules() ran just before any successful download.
            delayDuration = rules.fetchInterval;
        } else if (rules != null)
            delayDuration = Math.min(rules.fetchInterval, delayDuration); // Don't exceed 10 minutes

        long nextFetchTime = delayDuration + curTime;
        editor.putLong(PREFS_NEXT_FETCH_TIME_KEY, nextFetchTime);
        editor.commit();

        AdLog.debug(
                TAG,
                "saved new nextFetchTime " + nextFetchTime + " = " + curTime + " + "
                        + delayDuration
                        + " ("
                        + new SimpleDateFormat("hh:mm:ss")
                        .format(new Date(nextFetchTime)) + ")");

        return delayDuration;
    }

    /**
     * Log the raw rules JSON string in 4000-character blocks.
     */
    private static void logRules(final String responseStr) {

        final int logStringLength = 4000;

        final int rulesLength = responseStr.length();
        // Example: 9000 characters gives 2 full blocks of 4000 plus a 1000-character remainder,
        // logged as 1/3, 2/3 and 3/3.
        if (rulesLength > logStringLength) {

            // Calculate number of blocks required rounded to integer
            final int modulo = rulesLength % logStringLength;
            final int fullBlocks = rulesLength / logStringLength;
            final int totalBlocks = (modulo == 0) ? fullBlocks : fullBlocks + 1;

            int block = 0;
            for (block = 0; block < fullBlocks; block++) {
                AdLog.verbose(TAG,
                        "rules (" + (block + 1) + "/" + totalBlocks + "): "
                                + responseStr
                                .substring(block * logStringLength, (block + 1)
                                        * logStringLength));
            }
            if (modulo > 0) {
                AdLog.verbose(TAG,
                        "rules (" + totalBlocks + "/" + totalBlocks + "): "
                                + responseStr.substring(block * logStringLength));
            }

        } else {

            AdLog.verbose(TAG, "rules: " + responseStr);
        }
    }

    //
    // MAX ATTEMPTS
    //
    public static int getMaxAttempts() {
        if (rules != null)
            return rules.maxAttempts;

        // Defaults used only until rules exist.
        return 10;
    }

    //
    // REFRESH INTERVAL
    //
    public static int getRefreshInterval() {
        if (rules != null)
            return rules.refreshInterval;

        return 180000;
    }

    //
    // POSITION
    //
    public static AdPosition getPosition(String positionName) {
        // Return adslots
        AdLog.debug(TAG, "getPosition " + positionName);

        AdPosition ret = null;
        if (rules != null) {
            for (int i = 0; i < rules.positions.length; i++) {
                if (rules.positions[i].name.equals(positionName)) {
                    if (rules.positions[i].adTags.length > 0) {
                        ret = rules.positions[i];
                        if (AdLog.loggingEnabled)
                            ret.logTagInfo();
                        break;
                    }
                    AdLog.warn(TAG, "position " + positionName + " has no tags");
                    return ret;
                }
            }
            // No position found, send error

            if (ret == null) {
                AdLog.warn(TAG, "position " + positionName + " not found in rules");
            }
        } else {

            AdLog.debug(TAG, "no rules found!");
        }

        return ret;
    }

    private static synchronized void setRules(final AdRules jsonRules) {

        rules = jsonRules;
    }

    public static int getRetryDelay() {
        return (rules != null) ? rules.retryDelay : 10;
    }

    /**
     * Returns null, not an empty list, when the position is missing or has no tags. Otherwise it
     * returns one task per tag, in tag order.
     */
    public static List<InterstitialTask> getAdSlots(String positionName) {

        List<InterstitialTask> adSlots = null;

        AdPosition position = getPosition(positionName);
        if (position != null) {
            AdTag[] tags = position.adTags;
            adSlots = new ArrayList<InterstitialTask>();
            for (int i = 0; i < tags.length; i++) {
                InterstitialTask curTask = new InterstitialTask();
                curTask.adTag = tags[i];
                curTask.position = positionName;
                adSlots.add(curTask);
            }
        }

        return adSlots;
    }
}
