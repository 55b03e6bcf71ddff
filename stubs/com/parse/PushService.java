/*
 * Stand-in for the Parse SDK's push subscriptions (see ParseQuery.java): it keeps the channels
 * left in UNSUBSCRIBED.
 */
package com.parse;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushService {
    public static final List<String> UNSUBSCRIBED = new CopyOnWriteArrayList<String>();

    public static void unsubscribe(Context context, String channel) {
        UNSUBSCRIBED.add(channel);
    }
}
