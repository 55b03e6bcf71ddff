package com.torroza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.interstitial.InterstitialLayout;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * What an ad is requested for and shown in: a banner view, or an interstitial's layout. Every
 * request is nudged when the first rules arrive.
 */
public abstract class AdRequest {

    /** The WebView's user agent, sent with every request. */
    public static String s_UserAgent;

    /**
     * Every subclass instance registers itself. The weak set lets an unreferenced request be
     * collected without being removed by hand.
     */
    protected AdRequest() {
        AdNetworkRequest.fetchers.add(this);
    }

    /** The device's id as ad networks know it: the MD5 of ANDROID_ID, in upper-case hex. */
    public static String getMD5Uuid() {
        try {
            String id = Settings.Secure.getString(TorrozaAdManager.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // String.valueOf turns a null id into the text "null", which is hashed instead of
            // throwing.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
            // Signum 1 reads the digest as positive. %032X pads to 32 hex digits, so a digest
            // starting with byte 0x0A keeps its leading "0A".
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            // Any failure gives "" rather than an exception.
            return "";
        }
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 offline. */
    public static int getNetType() {
        NetworkInfo info = ((ConnectivityManager) TorrozaAdManager.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** Runs the request's SDK work on the UI thread. */
    public Handler getHandler() {
        // A new Handler on each call; all of them post to the main looper.
        return new Handler(Looper.getMainLooper());
    }

    public abstract Activity getActivity();

    /** Null for a banner. */
    public abstract InterstitialLayout interstitialLayout();

    public abstract View getView();

    public abstract String getPosition();

    public abstract boolean readyForAdFetch();

    public abstract void nudgeAdFetcher();

    public abstract boolean visible();

    public abstract void failed();

    public abstract boolean showAd(AdBase ad);

    public abstract boolean mm4rmExpanded(AdBase ad);

    public abstract void mm4rmRestored(AdBase ad);

    public abstract void SDKAdVisible(boolean visible);
}
