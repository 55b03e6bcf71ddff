/*
 * Stand-in for the MoPub ad SDK (com.b.a, as the obfuscated build names it), an ad service that is
 * not part of this project: only the types and members that the Adsymp custom events use. MoPub
 * creates a custom event by its class name, loads it with its listener and the extras, and
 * invalidates it when done.
 */
package com.b.a;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventBanner {
    public abstract void loadBanner(Context context, CustomEventBannerListener listener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void onInvalidate();
}
