package com.torroza.android.ads;

/**
 * Holds the AdContainer whose ad the listener notifications are about.
 */
final class AdListenerHolder {

    /**
     * Fixed for the holder's whole life.
     */
    final AdContainer owner;

    AdListenerHolder(AdContainer owner) {
        this.owner = owner;
    }
}
