package com.torroza.android.interstitial;

/**
 * Types of ad display representation.
 */
public enum AdType {
    View, Extern, Video
}
