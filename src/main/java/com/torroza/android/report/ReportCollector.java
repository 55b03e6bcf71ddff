/*
 * Hands every pending request, display and click from AdTaskManager's lists to ReportSender's
 * pending batch, emptying the source lists.
 */
package com.torroza.android.report;

/**
 * Moves the pending reports into the post that ReportSender prepares.
 */
final class ReportCollector {

    static void collect() {
        // The lock is AdTaskManager's class, the same one its report methods hold. A report added
        // concurrently therefore cannot land between addAll and clear and be lost.
        synchronized (AdTaskManager.class) {
            ReportSender.pending.requests.addAll(AdTaskManager.requests);
            ReportSender.pending.displays.addAll(AdTaskManager.displays);
            ReportSender.pending.clicks.addAll(AdTaskManager.clicks);
            AdTaskManager.requests.clear();
            AdTaskManager.displays.clear();
            AdTaskManager.clicks.clear();
        }
    }
}
