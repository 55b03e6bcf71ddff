/*
 * Stand-in for the MoPub ad SDK's banner custom event listener (see CustomEventBanner.java): the
 * custom events call none of its members.
 */
package com.b.a;

public interface CustomEventBannerListener {
}
