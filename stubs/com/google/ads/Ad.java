/*
 * Stand-in for the AdMob SDK (com.google.ads, legacy 6.x API), an ad service that is not part of
 * this project: only the members the project calls. It fetches nothing; every load fills at once.
 */
package com.google.ads;

/** An ad that an {@link AdListener} hears about. */
public interface Ad {
    boolean isReady();
}
