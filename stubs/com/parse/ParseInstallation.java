/*
 * Stand-in for the Parse SDK's installations (see ParseQuery.java).
 */
package com.parse;

public class ParseInstallation {
    /**
     * Parse binds this query to installations; this stub's query names no class.
     */
    public static ParseQuery getQuery() {
        return new ParseQuery();
    }
}
