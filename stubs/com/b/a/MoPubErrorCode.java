/*
 * Stand-in for the MoPub ad SDK's error codes (see CustomEventBanner.java): those the custom events
 * report a failure with.
 */
package com.b.a;

public enum MoPubErrorCode {
    /**
     * MoPub's enum has many more codes than these three.
     */
    NETWORK_NO_FILL,
    ADAPTER_CONFIGURATION_ERROR,
    UNSPECIFIED
}
