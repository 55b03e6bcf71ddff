package com.torroza.android.report;

import android.content.Context;

import java.util.TimerTask;

/**
 * Timer task that starts the report upload off the caller's thread.
 */
final class ReportFlushTask extends TimerTask {
   final Context context;

   ReportFlushTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      ReportSender.startUpload(context);
   }
}
