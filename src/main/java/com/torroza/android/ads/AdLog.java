/*
 * Funnels every SDK log call through write. Tagless overloads use the shared "Torroza" tag. An
 * entry passes only if logging is on, its level reaches LogBuffer.logLevel, and, for DEBUG or
 * lower, debugEnabled is set.
 */
package com.torroza.android.ads;

import android.util.Log;

/**
 * The SDK's one logger. Each entry at or above LogBuffer.logLevel goes to the Android log, under
 * its tag and the current prefix, and to LogBuffer, which keeps the first ones.
 */
public final class AdLog {

    private static final String TAG = "Torroza";

    public static boolean loggingEnabled = true;
    /**
     * Computed once, when the class loads. Lowering LogBuffer.logLevel later does not turn it on;
     * it must be set directly.
     */
    public static boolean debugEnabled = LogBuffer.logLevel <= Log.DEBUG;

    private static String prefix = "";

    public static void setPrefix(String text) {
        // Adds a trailing space, so setPrefix("[banner]") turns "loaded" into "[banner] loaded".
        // The prefix is static and shared by every later entry until clearPrefix.
        prefix = text + " ";
    }

    public static void clearPrefix() {
        prefix = "";
    }

    public static void log(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, TAG, message, null);
    }

    public static void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, String message, Exception e) {
        write(Log.VERBOSE, tag, message, e);
    }

    public static void debug(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Exception e) {
        write(Log.DEBUG, tag, message, e);
    }

    public static void info(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void warn(String message) {
        write(Log.WARN, TAG, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Exception e) {
        write(Log.ERROR, tag, message, e);
    }

    private static void write(int level, String tag, String message, Exception e) {
        // Example with logLevel at INFO (4): WARN (5) passes, while VERBOSE (2) fails the level
        // check. Even at a low logLevel, DEBUG (3) and VERBOSE are dropped while debugEnabled is
        // false.
        if (!loggingEnabled || level < LogBuffer.logLevel || (level <= Log.DEBUG && !debugEnabled)) {
            return;
        }
        // Any stack trace is appended after a newline, so one println carries both. LogBuffer gets
        // the same text with "tag: " in front.
        String text = prefix + message + (e == null ? "" : "\n" + Log.getStackTraceString(e));
        Log.println(level, tag, text);
        LogBuffer.add(level, tag + ": " + text);
    }
}
