package com.torroza.android.report;

/**
 * A click on the ad of a request's tag.
 */
public final class ClickReport {
    final String requestId;
    final String tagId;
    /**
     * The time the report is made, not the time it is sent.
     */
    final long timestamp = AdTaskManager.now();
    String zone;

    public ClickReport(String requestId, String tagId) {
        this.requestId = requestId;
        this.tagId = tagId;
    }
}
