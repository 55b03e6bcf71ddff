package com.a.a;

/**
 * Listener handed on with the interstitial that is shown after a comment is posted.
 */
public interface InterstitialListener {
}
