package com.torroza.android.report;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.interstitial.AdTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One ad request of a position, as it is reported: each tag tried, with its outcome.
 */
public final class AdRules {

    /**
     * Seeded with the clock, so ids in a run start at its start time. incrementAndGet keeps them
     * unique across threads.
     */
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public final long id = lastId.incrementAndGet();
    /**
     * The id as decimal text, as the reports send it.
     */
    public final String requestId = Long.toString(id);
    final String position;
    final List<AdTask> tasks = new ArrayList<AdTask>();
    public String priceUnit;
    public String buyer;
    public TorrozaAdView adView;
    boolean ready;
    boolean clicked;

    AdRules(String position) {
        this.position = position;
    }

    /** The request is due for the report: its ad is shown, or it is an interstitial's. */
    public void setReady() {
        // saveRules reads this flag after adding the request, to decide whether to send now.
        ready = true;
    }

    /** Adds a tag's outcome. */
    public synchronized void addTask(AdTask task) {
        tasks.add(task);
    }
}
