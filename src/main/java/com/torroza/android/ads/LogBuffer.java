/*
 * Keeps the first ten log codes and messages in parallel static arrays; later calls are dropped,
 * since count is never reset.
 */
package com.torroza.android.ads;

public final class LogBuffer 
{
    public static int logLevel = android.util.Log.VERBOSE;

    private static int count = 0;

    static int[] codes = new int[10];

    static String[] messages = new String[10];

    public static void add(int logType, String message) 
    {
        if (count < 10) 
        {
            codes[count] = logType;          
            messages[count++] = message;
        }
    }
}
