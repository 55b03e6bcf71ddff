/*
 * Stand-in for the AdMob SDK's mediation extras type (see ../Ad.java).
 */
package com.google.ads.mediation;

public interface NetworkExtras {
}
