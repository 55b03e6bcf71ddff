package com.torroza.android.report;

import android.content.Context;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.interstitial.AdTask;
import com.torroza.android.interstitial.InterstitialTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the reports of ad requests, displays and clicks until ReportSender posts them to
 * <mediation URL>/adReport. A display, a click or a request due for report sends what is pending,
 * unless a post is under way; a post that fails puts its reports back.
 */
public final class AdTaskManager {

    /**
     * The three lists are guarded by the AdTaskManager class lock, which the static synchronized
     * methods also take.
     */
    static final List<AdRules> requests = new ArrayList<AdRules>();
    static final List<DisplayReport> displays = new ArrayList<DisplayReport>();
    static final List<ClickReport> clicks = new ArrayList<ClickReport>();
    /**
     * True from the start of a post until flushDone or setFlushing(false). At most one post starts
     * meanwhile.
     */
    private static boolean flushing;

    public static long now() {
        return System.currentTimeMillis();
    }

    /** A new request of the position. */
    public static AdRules createRules(String position) {
        return new AdRules(position);
    }

    /** Keeps the request for the report. */
    public static void saveRules(AdRules rules) {
        synchronized (AdTaskManager.class) {
            // A request saved twice is listed once. AdRules has no equals, so this compares
            // identity.
            if (!requests.contains(rules)) {
                requests.add(rules);
            }
        }
        // A request that is not ready stays queued until a later flush.
        if (rules.ready) {
            flush();
        }
    }

    /** Counts the request's first click only: false for a later one. */
    public static boolean reportClick(AdRules rules, ClickReport report) {
        synchronized (AdTaskManager.class) {
            // Checked and set under one lock, so two clicks at once still count as one.
            if (rules.clicked) {
                return false;
            }
            rules.clicked = true;
            report.zone = rules.position;
            clicks.add(report);
        }
        flush();
        return true;
    }

    public static void reportDisplay(AdRules rules, DisplayReport report) {
        synchronized (AdTaskManager.class) {
            report.zone = rules.position;
            displays.add(report);
        }
        flush();
    }

    public static void reportTaskClick(AdRules rules, InterstitialTask task) {
        reportClick(rules, new ClickReport(rules.requestId, task.adTag.tagId));
    }

    /** Reports the display of the task's interstitial, at its RTB price. */
    public static void record(AdRules rules, InterstitialTask task) {
        DisplayReport report = new DisplayReport(rules.requestId, task.adTag.tagId);
        report.priceUnit = task.priceUnit;
        report.buyer = task.buyer;
        reportDisplay(rules, report);
    }

    /** Adds the outcome of the task's tag to the request. */
    public static void reportStatus(AdRules rules, InterstitialTask task, int status) {
        AdTask result = new AdTask(status, task.startTime, task.adTag);
        result.priceUnit = task.priceUnit;
        result.buyer = task.buyer;
        rules.addTask(result);
    }

    /** The interstitial request is over: it is reported. */
    public static void reportResults(AdRules rules) {
        rules.setReady();
        saveRules(rules);
    }

    public static String getReportUrl() {
        return TorrozaAdManager.getMediationURL() + "/adReport";
    }

    private static void flush() {
        Context context = TorrozaAdManager.getContext();
        synchronized (AdTaskManager.class) {
            // Checked and set under one lock, so only one caller starts ReportSender. Without a
            // context nothing is sent, and the reports stay queued.
            if (flushing || context == null) {
                return;
            }
            flushing = true;
        }
        // Called outside the lock.
        ReportSender.flush(context);
    }

    static synchronized void setFlushing(boolean isFlushing) {
        flushing = isFlushing;
    }

    /**
     * Ends the post: its reports are dropped once sent, and what came meanwhile is sent next; a
     * failed post's reports are put back.
     */
    static void flushDone(boolean success) {
        synchronized (AdTaskManager.class) {
            if (!success) {
                // Put back at the front, ahead of what came meanwhile, so the order is kept.
                requests.addAll(0, ReportSender.pending.requests);
                displays.addAll(0, ReportSender.pending.displays);
                clicks.addAll(0, ReportSender.pending.clicks);
            }
            flushing = false;
            // A failed post does not retry at once; it waits for the next display, click or ready
            // request. A successful post goes on only while more is queued.
            success &= !(requests.isEmpty() && displays.isEmpty() && clicks.isEmpty());
        }
        if (success) {
            flush();
        }
    }
}
