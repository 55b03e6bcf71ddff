/*
 * Stand-in for the AdMob SDK's own network extras (see ../../Ad.java).
 */
package com.google.ads.mediation.admob;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;
import java.util.Map;

public final class AdMobAdapterExtras implements NetworkExtras {
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public AdMobAdapterExtras() {
    }

    public AdMobAdapterExtras setExtras(Map<String, Object> extras) {
        this.extras.clear();
        this.extras.putAll(extras);
        return this;
    }
}
