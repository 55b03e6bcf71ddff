package com.torroza.android.report;

/**
 * A display of the ad of a request's tag, with the RTB price it was bought at.
 */
public final class DisplayReport {
    final String requestId;
    final String tagId;
    /**
     * The time the report is made, not the time it is sent.
     */
    final long timestamp = AdTaskManager.now();
    String zone;
    /**
     * Set after construction; record copies them from the task.
     */
    public String priceUnit;
    public String buyer;

    public DisplayReport(String requestId, String tagId) {
        this.requestId = requestId;
        this.tagId = tagId;
    }
}
