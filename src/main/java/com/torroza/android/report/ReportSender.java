/*
 * Uploads queued ad reports through a chain of threads. flush collects pending requests, displays
 * and clicks, serializes them to JSON, tags zones with impression groups and schedules a timer
 * task. That task calls startUpload, which builds the form body and requests a TPID. The listener
 * then starts a thread that calls doHttpConnection, which posts the body and tells AdTaskManager
 * to commit or roll back. Each step reads static fields set by the one before, so a new flush
 * overwrites what an earlier upload still in flight would read.
 */
package com.torroza.android.report;

import android.content.Context;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.ConnectionHelper;
import com.torroza.android.ads.TpidListener;
import com.torroza.android.ads.TrusteManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

class ReportSender {
   /**
    * The current flush's reports, replaced on each flush and read after the upload to count what
    * was sent.
    */
   static ReportData pending = null;
   /**
    * Running totals of items accepted by the server, increased only on HTTP 200 or 201.
    */
   static int sentRequests = 0;
   static int sentDisplays = 0;
   static int sentClicks = 0;
   static String strReport = null;
   /**
    * Started in startUpload, optionally extended with the TPID by the listener, then read whole by
    * the sending thread.
    */
   static StringBuilder builder;
   static TrusteManager tpidProvider;
   /**
    * Created once and reused; it is added before each TPID request and removed in both callbacks.
    */
   static TpidListener listener;

   /**
    * Posts the report parameters to the report server and commits or rolls
    * back the flushed reports depending on the response code.
    */
   static void doHttpConnection(String params) {
      boolean success = false;
      HttpURLConnection urlcon = null;

      String url;
      OutputStream out = null;
      // Stays -1 when any step throws before a response arrives, and the finally block treats that
      // as failure.
      int iResponseCode = -1;

      AdLog.debug("ReportSender", "doHttpConnection");

      AdLog.debug("ReportSender", "params: " + params);

      url = AdTaskManager.getReportUrl();
      try {
         AdLog.debug("ReportSender", "open URL connection");
         URL parsedUrl = new URL(url);

         // This setter is static, so it affects every HttpURLConnection in the process.
         HttpURLConnection.setFollowRedirects(true);

         urlcon = (HttpURLConnection) parsedUrl.openConnection();
         urlcon.setConnectTimeout(30000);
         urlcon.setReadTimeout(30000);
         urlcon.setDoOutput(true);
         urlcon.setRequestProperty("Connection", "close");
         urlcon.setRequestProperty("Content-Type",
            "application/x-www-form-urlencoded; charset=utf-8");
         urlcon.setRequestMethod("POST");
         if (AdRequest.s_UserAgent != null
            && AdRequest.s_UserAgent.length() > 0) {
            urlcon.setRequestProperty("User-Agent",
               AdRequest.s_UserAgent);
         }

         ConnectionHelper.prepareConnection(urlcon);

         out = urlcon.getOutputStream();
         out.write(params.getBytes("UTF-8"));
         ConnectionHelper.dumpHeaders(urlcon, "ReportSender");

         // Sends the request and waits for the status, bounded by the 30 s read timeout.
         iResponseCode = urlcon.getResponseCode();
         AdLog.info("ReportSender", "Report upload status = "
            + iResponseCode);

      } catch (Exception e1) {
         AdLog.info("ReportSender", "Report upload exception: "
            + e1.getMessage() + ":" + e1.toString());
      } finally {
         try {
            try {
               // Only 200 and 201 count as success; for example, a 500 logs a rollback and leaves
               // the counters unchanged.
               if ((iResponseCode != HttpURLConnection.HTTP_OK)
                  && (iResponseCode != HttpURLConnection.HTTP_CREATED)) {
                  AdLog.info("ReportSender", "submission failed, rollback");
               } else {
                  AdLog.info("ReportSender", "sent this time: " + "reqs:"
                     + pending.requests.size() + " disp:" + pending.displays.size()
                     + " clicks:" + pending.clicks.size());
                  sentRequests += pending.requests.size();
                  sentDisplays += pending.displays.size();
                  sentClicks += pending.clicks.size();
                  success = true;
               }
               // true lets AdTaskManager commit the flushed reports, and false rolls them back.
               AdTaskManager.flushDone(success);
            } catch (Exception e) {
               AdLog.debug("ReportSender", "commit block failed",
                  e);
            }
         } finally {
            if (out != null) {
               try {
                  out.close();
                  AdLog.debug("ReportSender", "close out");
               } catch (Exception fe) {
               }
            }
            if (urlcon != null) {
               try {
                  urlcon.disconnect();
                  AdLog.debug("ReportSender", "disconnect connection");
               } catch (Exception fe) {
               }
            }
         }
      }
   }

   /**
    * Builds the report parameters and asks for the TPID; the upload starts
    * once the listener is called back.
    */
   static void startUpload(Context context) {
      // Create a new StringBuilder and append the report data
      builder = ConnectionHelper.buildRequestParams();
      // strReport is appended as the data value without any encoding in this method.
      builder.append("&data=").append(strReport);
      builder.append("&vr=2");

      tpidProvider = TrusteManager.getInstance(context);
      if (listener == null) {
         listener = new ReportTpidListener();
      }
      tpidProvider.addListener(listener);
      tpidProvider.requestTpid();
   }

   /**
    * Flush the report data to the server
    * 
    */
   public static void flush(Context context) {
      AdLog.debug("ReportSender", "startFlush");

      // We get all reports to flush
      pending = new ReportData();

      // retrieve pending reports into our report object
      ReportCollector.collect();

      // An upload starts only if at least one of the three lists is non-empty; otherwise
      // flushDone(false) ends the flush.
      if (pending.requests.size() != 0 || pending.displays.size() != 0
         || pending.clicks.size() != 0) {

         try {
            AdLog.debug("ReportSender", "generating JSON report");
            strReport = pending.toJson();
            AdLog.debug("ReportSender", "addImpressionGroupsToReport");
            Hashtable<String, String> impressionGroupsH = TorrozaAdManager
               .getImpressionsGroups();
            if (impressionGroupsH != null && impressionGroupsH.size() != 0) {
               AdLog.debug("ReportSender", "adding impression groups...");
               StringBuffer sbuffReport = new StringBuffer(strReport);
               Pattern ptrnZone = Pattern.compile("\"zone\":\"([^\"]+)\"");
               Matcher mchrZone = ptrnZone.matcher(sbuffReport);
               int lastFoundIndex = 0;
               // After an insertion the matcher is rebuilt over the changed buffer, and the search
               // resumes at the old match end. For example, "zone":"a" becomes
               // "zone":"a","grp":"g", and the search continues just past "a". Zones with no group
               // stay unchanged.
               while (mchrZone.find(lastFoundIndex)) {
                  String strEverything = mchrZone.group(0);
                  String strZone = mchrZone.group(1);
                  int startIndex = mchrZone.start();
                  int endIndex = mchrZone.end();
                  lastFoundIndex = endIndex;
                  String strGroup = impressionGroupsH.get(strZone);
                  if (strGroup != null) {
                     sbuffReport.replace(startIndex, endIndex, strEverything
                        + ",\"grp\":\"" + strGroup + "\"");
                     mchrZone = ptrnZone.matcher(sbuffReport);
                  }
               }
               strReport = sbuffReport.toString();
            } else {
               AdLog.debug("ReportSender", "no impression groups found");
            }
            AdLog.debug("ReportSender", "flushing: " + strReport);
            if (strReport != null) {
               // Upload starts about 100 ms later on the timer's own thread, which the task then
               // ends; the manager is marked as flushing right away.
               Timer timerReportFlush = new Timer();
               timerReportFlush.schedule(
                  new ReportFlushTask(context, timerReportFlush), 100L);
               AdTaskManager.setFlushing(true);
            }
         } catch (JSONException e) {
            AdLog.debug("ReportSender", "JSON exception", e);
         }
      } else {
         // nothing to report, nothing to do
         AdLog.debug("ReportSender", "nothing to flush");
         AdTaskManager.flushDone(false);
      }
   }
}
