/*
 * Fetches interstitial markup over HTTP for a task's ad tag and picks a display branch for it:
 * VAST, MRAID or ORMMA. getAd runs the request, passes the body to handleContent, stores the
 * status on the task, and reports start or failure. display later hands the task to the branch
 * chosen then. The static show and dismiss methods act on tasks looked up by position in a shared
 * static table. The regex patterns are static and shared by all instances, and branchProvider
 * keeps the most recently chosen branch.
 */
package com.torroza.android.adapter.registry;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdContainer;
import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.ExpandDialog;
import com.torroza.android.ads2.AdTag;
import com.torroza.android.interstitial.VideoAd;
import com.torroza.android.interstitial.AdType;
import com.torroza.android.interstitial.InterstitialTask;
import com.torroza.android.adapter.AdBranch;
import com.torroza.android.adapter.AdProviderBase;
import com.torroza.android.adapter.MacroSubstitutor;
import com.torroza.android.adapter.MraidBranch;
import com.torroza.android.adapter.OrmmaBranch;
import com.torroza.android.adapter.VastBranch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorrozaInterstitialProvider extends AdProviderBase implements AdProvider {

    /**
     * Shared table of tasks by position, read by show and dismiss; those methods lock on the class
     * while getAd locks on the instance.
     */
    public static HashMap<String, InterstitialTask> tasks = new HashMap<String, InterstitialTask>();
    
    /**
     * Returns null for an unknown position; for any ad type other than View or Video the task is
     * returned without setting content.
     */
    public static synchronized InterstitialTask show(TorrozaActivity activity, String position) {
        InterstitialTask task = tasks.get(position);
        if (task == null) {
            return null;
        } 
        // A View task shows its container as the interstitial, and a Video task replaces the
        // activity's whole content view with the ad's layout.
        switch (task.adType) {
        case View:
          activity.setInterstitialContentView(task.container);
          break;
        case Video:
            // init must run before getLayout is asked for the view.
            task.ad.init(activity);
            activity.setContentView(task.ad.getLayout(activity).getView());
            break;
        default:
            break;
        }
        return task;
    }
    
    public static synchronized void dismiss(String position) {
        AdLog.debug("NexIntProv", "dismiss");
        InterstitialTask task = tasks.get(position);
        if (task != null) {
            // For a Video task the ad must be a VideoAd, otherwise the cast throws
            // ClassCastException.
            if (task.adType == AdType.Video)
                ((VideoAd)task.ad).dismiss();
            else if (task.adType == AdType.View && task.container != null) {
                // Only ExpandDialog and AdContainer containers are cleared; a container of any
                // other type is left untouched.
                if (task.container instanceof ExpandDialog) {
                    AdLog.info("OrmmaView clear view");
                    ((ExpandDialog)task.container).clearAd();
                } else if (task.container instanceof AdContainer) {
                    AdLog.info("MraidView clear view");
                    ((AdContainer)task.container).clearAd();
                }
            } 
        }
    }
    
    
    /**
     * Both are compiled on the first handleContent call and then reused by every instance.
     */
    private static Pattern htmlPattern = null;
    private static Pattern vastPattern = null;


    /**
     * handleContent overwrites this with each branch it chooses, and the same reference is stored
     * on the task.
     */
    AdBranch branchProvider;  // not for RTB

    
    @Override
    public final synchronized void getAd(Context context, InterstitialTask task) {
        // Synchronized on the instance, and the registry shares one instance per type, so requests
        // of one type run one at a time. A null task or tag returns without sending any callback.
        if (task == null || task.adTag == null) {
            AdLog.error("task or adTag is null, skipping getAd");
            return;
        }
        // For tagId "42" and startTime 1234567, the log id is "NexIntProv 42 4567".
        String id = "NexIntProv " + task.adTag.tagId + " " + task.startTime % 10000;
        AdLog.debug(id, "entering getAd");
        // This cast sits outside the try, so a context that is not an Activity throws out of getAd
        // without sendFailed being called.
        task.activity = (Activity)context;
        
        // status codes: 1 received, -1 failed, -2 timeout, -3 error
        int status = -3;
        AdTag adTag = task.adTag;
        HttpURLConnection conn = null;
        BufferedReader input = null;
        InputStream is = null;
        try {
            // POST is used only when the parameter string is longer than one character: "a=1"
            // posts, while "" or "x" uses GET. A null string throws here and gives status -3.
            boolean isPost = adTag.adPostParams.length() > 1;
            
            // The GET parameters are appended even for a POST. Macros are substituted after
            // logging, so the log shows the raw template.
            String urlString = task.adTag.adRequestUrl + task.adTag.adGetParams;
            AdLog.debug(id, "getAd " + urlString );
            
            urlString = MacroSubstitutor.substituteMacros(urlString);

            URL url = new URL(urlString);
            // This static setting applies to every HttpURLConnection in the process, not just this
            // one.
            HttpURLConnection.setFollowRedirects(true);
            conn = (HttpURLConnection)url.openConnection();
            // The connect and read phases each allow 7.5 seconds; exceeding either raises
            // SocketTimeoutException, which gives status -2.
            conn.setConnectTimeout(7500);
            conn.setReadTimeout(7500);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "close");
            if (AdRequest.s_UserAgent!=null && AdRequest.s_UserAgent.length()>0) {
                conn.setRequestProperty("User-Agent", AdRequest.s_UserAgent);
            }
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                byte[] params =  adTag.adPostParams.getBytes("UTF-8");
                os.write(params);
                AdLog.debug(id, "postParams: " + adTag.adPostParams);
            } else {
                conn.setRequestMethod("GET");
            }
            
            int responseCode = conn.getResponseCode();
            AdLog.debug(id, "got response " + responseCode );
            // Only 200 and 201 bodies are read; any other code gives status -3 without the body
            // being parsed.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                is = conn.getInputStream();
                StringBuilder sb = new StringBuilder();
                String line = "";
                // readLine drops line terminators, so "a\nb" arrives as "ab". Bytes are decoded
                // with the platform default charset.
                input = new BufferedReader(new InputStreamReader(is), 4096);
                try {
                    while (true) {
                        line = input.readLine();
                        if (line == null) break;
                        sb.append(line);
                    }
                } catch(IOException ioe){
                    // A timeout or reset mid-body is reported as such below, not parsed.
                    throw ioe;
                }
                // status is whatever handleContent returns, which is -1 for rejected or unmatched
                // markup.
                status = handleContent(sb.toString(), task);
            }
            else {
                status = -3;
            }
            
          
      } catch(SocketTimeoutException se) {
            // Only a timeout maps to -2. Unknown host, socket and every other exception, including
            // runtime errors from handleContent, map to -3.
            AdLog.debug(id, "caught " + se);
            status = -2;
      } catch (UnknownHostException ue) {
          AdLog.debug(id, "caught " + ue);
          status = -3;
      } catch (SocketException se) {
          AdLog.debug(id, "caught " + se);
          status = -3;
      } catch (Exception e) {
          AdLog.debug(id, "caught " + e);
          status = -3;
      } finally {
          // Close and disconnect failures are swallowed so they cannot replace the status already
          // decided.
          if (is != null) { try { is.close(); } catch (Exception e) {} }
          if (conn != null) { try { conn.disconnect(); } catch (Exception e) {} }
      }
      
      // This only logs known codes; any other value a branch returns is still stored and reported
      // as a failure.
      switch (status) {
      case 1:
          AdLog.debug(id, "status AD_RECEIVED");
          break;
      case -1:
          AdLog.debug(id, "status AD_FAILED");
          break;
      case -3:
          AdLog.debug(id, "status AD_ERROR");
          break;
      case -2:
          AdLog.debug(id, "status AD_TIMEOUT");
          break;
      }
      // This overwrites any status handleContent wrote on the task, and every value other than 1
      // leads to sendFailed.
      task.status = status;
      if (status == 1) {
        sendStart(task);
      } else {
        sendFailed(task);
      }
    }

    @Override
    public final void display(InterstitialTask task) {
        AdLog.info("TorrozaInterstialProvider.display()");
        // branch is set only by a successful branch in handleContent, so display is skipped
        // after failed content.
        if (task.branch != null) {
            task.branch.display(task);
            // displayed is set only after the branch's display returns normally.
            task.displayed = true;
        } else {
            AdLog.info("task.provider is null, can't display");
        }
    }

    @Override
    public final void release() {
    }

    protected int handleContent(String content, InterstitialTask task) {
        AdLog.info("NexIntProv", "entering handleContent for branching");

        int status = -1;
        // The VAST pattern is case-sensitive and needs both the opening and closing tags. It is
        // checked first, so VAST with embedded script still takes the VAST branch.
        if (vastPattern == null) {
          vastPattern = Pattern.compile(
              "<VAST(.*?)</VAST>",
              Pattern.DOTALL);
        }
        if (htmlPattern == null) {
          // A case-insensitive match for common markup openings, e.g. "<IFRAME src=..." or
          // "<script>".
          htmlPattern = Pattern.compile(
              "(?i)<((a|ref)\\s+href|iframe|script|embed|object|link|img|http://)");
        }
        
        // The validation regex acts as a reject filter: any match anywhere returns -1 and leaves
        // task.branch unchanged. It is compiled on each call, and invalid syntax throws to the
        // caller.
        String filter = task.adTag.adValidateRegex;
        if (filter!=null && filter.length()>0) {
          Pattern filterPattern = Pattern.compile(filter);
          Matcher m = filterPattern.matcher(content);
          if (m.find()) return status;
        }
        AdLog.info("NexIntProv", "networkId " + task.adTag.networkId);
        
        if(TorrozaInterstitialProvider.vastPattern.matcher(content).find()) {
            AdLog.info("NexIntProv", "VAST branching");
            branchProvider = new VastBranch();
            status = branchProvider.prepare(task, content);
            task.branch = branchProvider;
        } else if(TorrozaInterstitialProvider.htmlPattern.matcher(content).find()) {
            AdLog.info("NexIntProv", "HTML/script branching");
            // HTML that isMraid rejects falls to the ORMMA branch.
            if (AdBase.isMraid(content)) {
              AdLog.info("NexIntProv", "Mraid branching");
              branchProvider = new MraidBranch();
            } else {
              AdLog.info("NexIntProv", "Ormma branching");
              branchProvider = new OrmmaBranch();
            }
            // task.branch is assigned after prepare whatever status prepare returns.
            status = branchProvider.prepare(task, content);
            task.branch = branchProvider;
        } else {
            // With no match, task.branch is left unchanged and -1 is returned.
            task.status = -1;
            AdLog.info("NexIntProv", "Setting ad status to Task.AD_FAILED");
            AdLog.warn("NexIntProv", "No branching provider match for markup: " + content);
        }
        
        return status;
    }


}
