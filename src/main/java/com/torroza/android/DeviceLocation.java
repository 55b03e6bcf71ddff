package com.torroza.android;

import android.location.Location;

/**
 * Supplies the device location that ad requests are targeted with; null when none is known.
 */
public interface DeviceLocation {
    /**
     * TorrozaAdManager.getLocationAwareness decides which implementation answers.
     */
    Location getLocation();
}
