/*
 * Runs on its own thread, started by handleResponse after an expired session removes the cookie.
 * It unsubscribes this device from two Parse push channels; the second is built from the user ID
 * that handleResponse stored in UserInfo.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;

import com.parse.PushService;

final class UnsubscribePushRunnable implements Runnable {
    private final Context context;

    UnsubscribePushRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Leave the broadcast channel and the user's own "user_" channel
        PushService.unsubscribe(this.context, "");
        // If no ID was ever stored, the channel name is just "user_".
        PushService.unsubscribe(this.context, "user_" +
                context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("funnyismUserId", ""));
    }
}
