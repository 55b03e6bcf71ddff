/*
 * Stand-in for the Greystripe ad SDK's fetch error (see GSSdkInfo.java).
 */
package com.greystripe.sdk;

public enum GSAdErrorCode {
    NO_AD
}
