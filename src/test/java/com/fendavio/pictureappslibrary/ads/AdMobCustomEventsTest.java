/*
 * Calls the Greystripe and Inneractive custom event classes the way mediation does, with a
 * Callbacks recorder, and checks which callbacks arrive and where the banner views end up. setUp
 * opens a new viewer and resets the SDK classes' static switches: the fetch error, the displayed
 * list and the Inneractive answer. Without that reset, one test's settings would carry into the
 * next. Results are posted to the main looper, so each test idles before asserting.
 */
package com.fendavio.pictureappslibrary.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fendavio.pictureappslibrary.R;
import com.fendavio.pictureappslibrary.ads.AdMobMediationExample.Callbacks;
import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSFullscreenAd;
import com.greystripe.sdk.GSSdkInfo;
import com.inneractive.api.ads.InneractiveAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Greystripe and Inneractive custom events as AdMob's mediation calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventsTest {
    Activity viewer;
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty recorder.
     */
    Callbacks callbacks = new Callbacks();

    @Before
    public void setUp() {
        viewer = AdMobMediationExample.viewer();
        GSSdkInfo.fetchError = null;
        GSFullscreenAd.DISPLAYED.clear();
        InneractiveAd.answer = InneractiveAd.Answer.AD;
    }

    <T extends CustomEventBanner> T requestBanner(T event) {
        // Uses a fixed label, app id, banner size and the located request, with null extras. It
        // returns the event so a test can request and then reach its fields in one expression.
        event.requestBannerAd(callbacks, viewer, "label", "app-id", AdSize.BANNER, AdMobMediationExample.request(), null);
        return event;
    }

    <T extends CustomEventInterstitial> T requestInterstitial(T event) {
        event.requestInterstitialAd(callbacks, viewer, "label", "app-id", AdMobMediationExample.request(), null);
        return event;
    }

    static void idle() {
        // Runs everything posted to the main looper, which is where the fetch results arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void greystripeBannerIsFetchedHandedToAdMobAndClicked() {
        requestBanner(new GreystripeCustomAd());
        // Nothing is heard before idling, because the event posts its result rather than calling
        // back inside requestBannerAd.
        assertTrue(callbacks.heard.isEmpty());
        idle();
        // Tapping the view handed over should make the event report onClick.
        callbacks.view.performClick();

        assertEquals(asList("onReceivedAd(GSMobileBannerAdView)", "onClick"), callbacks.heard);
    }

    @Test
    public void failedGreystripeFetchesReachAdMobAsNoFill() {
        GSSdkInfo.fetchError = GSAdErrorCode.NO_AD;
        requestBanner(new GreystripeCustomAd());
        requestInterstitial(new GreystripeCustomInterstitialAd());
        idle();

        assertEquals(asList("onFailedToReceiveAd", "onFailedToReceiveAd"), callbacks.heard);
    }

    @Test
    public void greystripeInterstitialIsFetchedThenDisplayed() {
        GreystripeCustomInterstitialAd event = requestInterstitial(new GreystripeCustomInterstitialAd());
        idle();
        event.showInterstitial();

        assertEquals(asList("onReceivedAd"), callbacks.heard);
        assertEquals(1, GSFullscreenAd.DISPLAYED.size());
    }

    @Test
    public void greystripeInterstitialShowsOnlyAReadyAd() {
        // showInterstitial is called before any request, right after a request whose result is not
        // yet idled, on a failed fetch, and after destroy. None of these displays, so DISPLAYED
        // stays empty.
        GreystripeCustomInterstitialAd event = new GreystripeCustomInterstitialAd();
        event.showInterstitial();
        requestInterstitial(event).showInterstitial();
        GSSdkInfo.fetchError = GSAdErrorCode.NO_AD;
        GreystripeCustomInterstitialAd failed = requestInterstitial(new GreystripeCustomInterstitialAd());
        idle();
        failed.showInterstitial();
        event.destroy();
        event.showInterstitial();

        assertEquals(asList("onReceivedAd", "onFailedToReceiveAd"), callbacks.heard);
        assertTrue(GSFullscreenAd.DISPLAYED.isEmpty());
    }

    @Test
    public void inneractiveBannerLoadsInTheAdViewAndIsHandedToAdMob() {
        InneractiveCustomAd event = requestBanner(new InneractiveCustomAd());
        // While loading, the banner sits inside the viewer's adView; once it is handed over, its
        // parent is null.
        assertSame(viewer.findViewById(R.id.adView), event.mIaBanner.getParent());
        idle();

        assertEquals(asList("onReceivedAd(InneractiveAd)"), callbacks.heard);
        assertSame(event.mIaBanner, callbacks.view);
        assertNull(callbacks.view.getParent());
    }

    @Test
    public void inneractiveFailureAndDefaultAdReachAdMobAsNoFill() {
        // The answer is read at request time, so each banner gets its own outcome; both failed
        // banners also end detached.
        InneractiveAd.answer = InneractiveAd.Answer.NO_AD;
        View failed = requestBanner(new InneractiveCustomAd()).mIaBanner;
        InneractiveAd.answer = InneractiveAd.Answer.DEFAULT_AD;
        View defaultAd = requestBanner(new InneractiveCustomAd()).mIaBanner;
        idle();

        assertEquals(asList("onFailedToReceiveAd", "onFailedToReceiveAd"), callbacks.heard);
        assertNull(failed.getParent());
        assertNull(defaultAd.getParent());
    }

    @Test
    public void destroyedInneractiveBannerIsCleanedUp() {
        InneractiveCustomAd event = new InneractiveCustomAd();
        // Calling destroy before any request is harmless. Calling it after a request but before
        // idling clears mIaBanner, detaches the view and keeps any callback from reaching the
        // listener.
        event.destroy();
        View banner = requestBanner(event).mIaBanner;
        event.destroy();
        idle();

        assertNull(event.mIaBanner);
        assertNull(banner.getParent());
        assertTrue(callbacks.heard.isEmpty());
    }
}
