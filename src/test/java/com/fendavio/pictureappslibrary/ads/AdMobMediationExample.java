/*
 * Runs each custom event the way mediation does and prints the callbacks instead of asserting.
 * mediate() covers each Greystripe fetch outcome and each Inneractive answer. It then serves
 * Torroza ads from a TorrozaServer on port 18091, whose rules hold both a banner and an
 * interstitial position. banner() and interstitial() create the event by class name and request an
 * ad with a fresh Callbacks. They pump the main looper through waitFor until a callback arrives,
 * act on the result, then destroy the event. viewer(), request(), waitFor() and Callbacks are
 * reused by the other ad tests in this package.
 */
package com.fendavio.pictureappslibrary.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.fendavio.pictureappslibrary.R;
import com.fendavio.wallpapershd.ImageViewerActivityExtended;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSFullscreenAd;
import com.greystripe.sdk.GSSdkInfo;
import com.inneractive.api.ads.InneractiveAd;
import com.torroza.android.ads2.RuleManagerTest;
import servers.TorrozaServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays AdMob's mediation part for the app's custom events (see README): in the viewer, where the
 * app's AdView lives, it creates each custom event by its class name, requests an ad with a
 * listener, the label and the server parameter, and prints the callbacks. Another custom event is
 * one more banner(...) or interstitial(...) line.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobMediationExample {
    @Test
    public void mediate() throws Exception {
        Activity viewer = viewer();
        // A null error makes the fetch succeed and NO_AD makes it fail, so each Greystripe event
        // runs once with an ad and once without.
        for (GSAdErrorCode error : new GSAdErrorCode[] { null, GSAdErrorCode.NO_AD }) {
            System.out.println("(Greystripe fetches answer " + (error == null ? "an ad" : error) + ")");
            GSSdkInfo.fetchError = error;
            banner(viewer, "Greystripe", GreystripeCustomAd.class.getName(), "greystripe-app-id");
            interstitial(viewer, "Greystripe", GreystripeCustomInterstitialAd.class.getName(), "greystripe-app-id");
        }
        // Runs the Inneractive banner once for every value of Answer.
        for (InneractiveAd.Answer answer : InneractiveAd.Answer.values()) {
            System.out.println("(Inneractive loads answer " + answer + ")");
            InneractiveAd.answer = answer;
            banner(viewer, "Inneractive", InneractiveCustomAd.class.getName(), "inneractive-app-id");
        }
        TorrozaServer torroza = new TorrozaServer(18091);
        // Starts from the banner rules and appends the first position of the interstitial rules.
        // One rules document then serves both server parameters, "banner" and "interstitial".
        JSONObject rules = new JSONObject(RuleManagerTest.rules("wallpapershd", "banner"));
        rules.getJSONArray("positions").put(new JSONObject(RuleManagerTest.rules("wallpapershd", "interstitial"))
                .getJSONArray("positions").get(0));
        torroza.put("/adRules", 200, rules.toString());
        // The empty markup is printed as "no ad"; one banner request runs per markup.
        for (String markup : new String[] { "<html><a href='http://click.example/'>house ad</a></html>", "" }) {
            System.out.println("(the Torroza server's tag answers " + (markup.isEmpty() ? "no ad" : markup) + ")");
            torroza.put("/ad", 200, markup);
            banner(viewer, "Torroza", TorrozaCustomAd.class.getName(), "banner");
        }
        // Lists what the ad endpoint received across the two banner requests.
        System.out.println("Torroza ad requests: " + torroza.received("/ad"));
        // 200 serves the MRAID markup and 404 serves nothing, so the interstitial runs once with
        // each.
        for (int status : new int[] { 200, 404 }) {
            System.out.println("(the Torroza server answers the ad request with " + status + ")");
            torroza.put("/ad", status, "<html><script src='mraid.js'></script><img src='ad.png'></html>");
            interstitial(viewer, "Torroza", TorrozaCustomInterstitialAd.class.getName(), "interstitial");
        }
        // Stops the server so the port is free for the next user.
        torroza.stop();
    }

    /** A banner request as AdMob makes it; the user then taps the banner that came back. */
    static void banner(Activity viewer, String label, String className, String serverParameter) throws Exception {
        // Creates the event through its public no-argument constructor, as mediation does; a class
        // without one makes this throw.
        CustomEventBanner event = (CustomEventBanner) Class.forName(className).getConstructor().newInstance();
        Callbacks callbacks = new Callbacks();
        event.requestBannerAd(callbacks, viewer, label, serverParameter, AdSize.BANNER, request(), null);
        // Only a received banner sets the view; tapping it should add onClick to the printed list.
        waitFor(callbacks);
        if (callbacks.view != null) {
            callbacks.view.performClick();
        }
        // Destroyed after every request, whatever the outcome.
        event.destroy();
        System.out.println(label + " banner (" + serverParameter + "): " + callbacks.heard);
    }

    /** An interstitial request as AdMob makes it, then showInterstitial once it is received. */
    static void interstitial(Activity viewer, String label, String className, String serverParameter) throws Exception {
        CustomEventInterstitial event = (CustomEventInterstitial) Class.forName(className).getConstructor().newInstance();
        Callbacks callbacks = new Callbacks();
        // Comparing the displayed count before and after tells whether this request made
        // Greystripe display its ad.
        int displayed = GSFullscreenAd.DISPLAYED.size();
        String shown = "";
        event.requestInterstitialAd(callbacks, viewer, label, serverParameter, request(), null);
        waitFor(callbacks);
        // Matches only the interstitial's no-argument callback, since the banner form carries the
        // view class in parentheses.
        if (callbacks.heard.contains("onReceivedAd")) {
            // Clears earlier started activities, so a screen found after showInterstitial belongs
            // to this ad.
            shadowOf(viewer).clearNextStartedActivities();
            event.showInterstitial();
            waitFor(callbacks);
            Intent screen = shadowOf(viewer).getNextStartedActivity();
            if (screen != null) {
                // The ad's own screen: Android opens it, then the user closes it.
                Activity ad = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                        .asSubclass(Activity.class), screen).setup().pause().stop().destroy().get();
                shown = ", shown in " + ad.getClass().getSimpleName();
                // Gives the event time to report that its screen was dismissed.
                waitFor(callbacks);
            }
        }
        event.destroy();
        System.out.println(label + " interstitial (" + serverParameter + "): " + callbacks.heard + shown
                + (GSFullscreenAd.DISPLAYED.size() > displayed ? ", Greystripe displayed its ad" : ""));
    }

    /** The viewer, opened on an image as the grid opens it. */
    static ImageViewerActivityExtended viewer() {
        Context app = RuntimeEnvironment.getApplication();
        // Opens image 1 sorted by recent, with no category extra.
        Intent intent = new Intent(app, ImageViewerActivityExtended.class)
                .putExtra(app.getString(R.string.EXTRA_IMAGEID), "1")
                .putExtra(app.getString(R.string.EXTRA_SORTBY), "recent");
        return Robolectric.buildActivity(ImageViewerActivityExtended.class, intent).setup().get();
    }

    /** The mediation request of the app's AdView, with the device location (AdHelper). */
    static MediationAdRequest request() {
        // This latitude is what the LAT macro yields in TorrozaCustomAdTest, giving "lat=48.85".
        Location location = new Location("network");
        location.setLatitude(48.85);
        return new MediationAdRequest(new AdRequest().setLocation(location));
    }

    /** Runs the main thread until the custom event calls back, five seconds at the most. */
    static void waitFor(Callbacks callbacks) throws InterruptedException {
        // Returns as soon as one more callback arrives than at entry. The first pass idles without
        // sleeping and later passes sleep 100 ms, so 50 passes wait about 4.9 s. Running out of
        // passes returns without failing.
        int heard = callbacks.heard.size();
        for (int i = 0; i < 50 && callbacks.heard.size() == heard; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** AdMob's listener for a custom event: keeps each callback it hears, and the banner view. */
    static class Callbacks implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callbacks in order of arrival; the banner form names the view class, e.g.
         * "onReceivedAd(GSMobileBannerAdView)".
         */
        final List<String> heard = new ArrayList<String>();
        /**
         * Banner view from the last onReceivedAd(View); null until a banner arrives.
         */
        View view;

        @Override
        public void onReceivedAd(View view) {
            this.view = view;
            heard.add("onReceivedAd(" + view.getClass().getSimpleName() + ")");
        }

        @Override
        public void onReceivedAd() {
            heard.add("onReceivedAd");
        }

        @Override
        public void onFailedToReceiveAd() {
            heard.add("onFailedToReceiveAd");
        }

        @Override
        public void onClick() {
            heard.add("onClick");
        }

        @Override
        public void onPresentScreen() {
            heard.add("onPresentScreen");
        }

        @Override
        public void onDismissScreen() {
            heard.add("onDismissScreen");
        }
    }
}
