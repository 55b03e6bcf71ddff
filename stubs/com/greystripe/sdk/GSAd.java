/*
 * Stand-in for the Greystripe ad SDK's ad type (see GSSdkInfo.java): a banner view or a full-screen
 * ad, as the listener callbacks name it.
 */
package com.greystripe.sdk;

public interface GSAd {
}
