package com.torroza.android.report;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that starts the report upload off the caller's thread, then ends its timer's thread.
 */
final class ReportFlushTask extends TimerTask {
   final Context context;
   final Timer timer;

   ReportFlushTask(Context context, Timer timer) {
      this.context = context;
      this.timer = timer;
   }

   @Override
   public final void run() {
      timer.cancel();
      ReportSender.startUpload(context);
   }
}
