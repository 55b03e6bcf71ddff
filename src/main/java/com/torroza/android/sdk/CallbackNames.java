/*
 * Gives the listener method names that the proxy handlers compare against to recognise each SDK
 * event.
 */
package com.torroza.android.sdk;

public interface CallbackNames {
    public String getReceiveName();
    public String getFailedToReceiveName();
    public String getFullScreenName();
    public String getDismissScreenName();
    public String getLeaveApplicationName();
}
