/*
 * Runs on the thread started after a TPID success and posts the shared report body.
 */
package com.torroza.android.report;

final class SendReportOnTpid implements Runnable {
      
      final ReportTpidListener listener;
      
      SendReportOnTpid(ReportTpidListener listener){
         this.listener = listener;
      }

      @Override
      public final void run() {
         ReportSender.doHttpConnection(ReportSender.builder.toString());
      }
}
