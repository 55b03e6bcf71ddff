package com.torroza.android.interstitial;

import com.torroza.android.ads2.AdTag;

/**
 * A single ad task: the AdTag to fetch along with the task's status and start time.
 */

public class AdTask {
    public int status;
    public long startTime;
    public AdTag adTag;
    public String position;
    public String priceUnit;
    public String buyer;

    public AdTask() {
    }

    public AdTask(int status, long startTime, AdTag adTag) {
        this.status = status;
        this.startTime = startTime;
        this.adTag = adTag;
    }

}
