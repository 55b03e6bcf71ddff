/*
 * Stand-in for the Facebook SDK's login session (a sign-in service that is not part of this
 * project): only the members the project calls, plus setting the active session as a login would.
 */
package com.facebook;

public class Session {
    private static Session activeSession;
    private boolean closed;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Logs out: the session is closed and its token forgotten. */
    public void closeAndClearTokenInformation() {
        // Only a flag is set; no cached token is cleared.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
