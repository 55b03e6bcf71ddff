/*
 * Runs on the thread started after a TPID failure and posts the shared body, which has no TPID.
 */
package com.torroza.android.report;

final class SendReportWithoutTpid implements Runnable {
      
      final ReportTpidListener listener;
      
      SendReportWithoutTpid(ReportTpidListener listener){
         this.listener = listener;
      }
      
      @Override
      public final void run() {
         ReportSender.doHttpConnection(ReportSender.builder.toString());
      }
}
