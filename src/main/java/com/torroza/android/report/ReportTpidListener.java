/*
 * Receives the outcome of the TPID request. On success, a non-empty TPID is appended to the shared
 * body as d(tpid). Both callbacks detach the shared listener and start a thread that posts the
 * body, so the report is sent with or without a TPID.
 */
package com.torroza.android.report;

import android.text.TextUtils;

import com.torroza.android.ads.AdLog;
import com.torroza.android.ads.TpidListener;

final class ReportTpidListener implements TpidListener {

   @Override
   public final void onSuccess(String tpid) {

      AdLog.debug("ReportSender", "onReceiveTPID " + tpid);

      // Append the TPID we received
      if (!TextUtils.isEmpty(tpid)) {
         AdLog.verbose("TPID: " + tpid);
          ReportSender.builder.append("&d(tpid)=").append(tpid);
      }

      // Clean up
       ReportSender.tpidProvider.removeListener(ReportSender.listener);

      // Execute HTTP call
      Thread thread = new Thread(new SendReportOnTpid(this),
         "RuleMgrHTTPConn");
      thread.start();
   }

   @Override
   public final void onFailure() {

      AdLog.debug("ReportSender", "onFailedToReceiveTPID");

      // Clean up
       ReportSender.tpidProvider.removeListener(ReportSender.listener);

      // Execute HTTP call without TPID
      Thread thread = new Thread(new SendReportWithoutTpid(this),
         "RuleMgrHTTPConn");
      thread.start();
   }

}
