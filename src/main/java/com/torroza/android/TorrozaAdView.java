package com.torroza.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.AdSwitcherView;
import com.torroza.android.ads.BaseAd;
import com.torroza.android.ads2.AdPosition;
import com.torroza.android.ads2.RuleManager;
import com.torroza.android.interstitial.InterstitialLayout;

/**
 * Banner of one position of the rules. rollover() fetches an ad off the UI thread, trying the
 * position's tags in order, and shows it in the view's switcher; the listener hears how it went.
 */
public final class TorrozaAdView extends FrameLayout {

    private final String position;
    private final Activity activity;
    private final AdSwitcherView switcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewRequest request = new ViewRequest();
    private TorrozaAdViewListener listener;
    /** Seconds from one ad to the next; 0 shows one ad a rollover, -1 (unset) takes the rules'. */
    private int refreshInterval = -1;
    private Thread fetcher;
    private AdBase currentAd;
    private boolean displayPending;

    public TorrozaAdView(String position, Activity activity) {
        super(activity);
        this.position = position;
        this.activity = activity;
        // Starts the SDK, which reads the settings again, for every view made.
        TorrozaAdManager.start(activity);
        switcher = new AdSwitcherView(activity);
        addView(switcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getPosition() {
        return position;
    }

    public void setListener(TorrozaAdViewListener listener) {
        this.listener = listener;
    }

    public TorrozaAdViewListener getListener() {
        return listener;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    /** Fetches the next ad, unless a fetch is under way. */
    public synchronized void rollover() {
        // A live fetcher thread means a fetch is under way. Because the method is synchronized,
        // two calls cannot both start one.
        if (request.readyForAdFetch()) {
            fetcher = new Thread(this::fetch, "TorrozaAdFetcher");
            fetcher.start();
        }
    }

    /**
     * Tries the position until an ad comes or the rules' attempts are used up. Between attempts it
     * waits the rules' retry delay, or until the first rules arrive.
     */
    private void fetch() {
        // attempt counts from 1, so a maximum of 1 gives a single try with no wait.
        for (int attempt = 1; ; attempt++) {
            // Looked up on every attempt, so rules that arrive during a wait are used. The
            // position is null until the rules hold it.
            AdPosition adPosition = RuleManager.getPosition(position);
            AdBase ad = adPosition == null ? null : adPosition.fetchAd(request, activity, false);
            if (ad != null) {
                // The ad is shown on the UI thread, and the fetcher thread then ends.
                handler.post(() -> request.showAd(ad));
                return;
            }
            if (attempt >= RuleManager.getMaxAttempts()) {
                handler.post(request::failed);
                return;
            }
            synchronized (request) {
                try {
                    // The delay is in seconds, so 5 gives 5000 ms. The floor of 1 ms avoids
                    // wait(0), which waits until notified. nudgeAdFetcher ends the wait early.
                    request.wait(Math.max(1, RuleManager.getRetryDelay() * 1000L));
                } catch (InterruptedException e) {
                    // An interrupt ends the fetch without reporting a failure.
                    return;
                }
            }
        }
    }

    /** Runs the action on the UI thread, in a window or not: ads come before the view is placed. */
    @Override
    public boolean post(Runnable action) {
        return handler.post(action);
    }

    /** The switcher shows a new ad; its display counts once the view is in a window. */
    public void onDisplay() {
        // Outside a window the display is held back and counted on attach.
        displayPending = !readyToReport();
        if (!displayPending) {
            currentAd.readyToReport();
            currentAd.addDisplayToReport();
        }
    }

    public boolean readyToReport() {
        return getWindowToken() != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (displayPending) {
            onDisplay();
        }
    }

    /** The view's side of its ad requests. */
    private final class ViewRequest extends AdRequest {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public InterstitialLayout interstitialLayout() {
            return null;
        }

        @Override
        public View getView() {
            return TorrozaAdView.this;
        }

        @Override
        public String getPosition() {
            return position;
        }

        @Override
        public boolean readyForAdFetch() {
            return fetcher == null || !fetcher.isAlive();
        }

        @Override
        public synchronized void nudgeAdFetcher() {
            // Wakes the fetcher from its retry wait. notifyAll needs the request's monitor, which
            // synchronized provides.
            notifyAll();
        }

        @Override
        public boolean visible() {
            return isShown();
        }

        @Override
        public void failed() {
            if (listener != null) {
                listener.onFailedToReceiveAd(TorrozaAdView.this);
            }
        }

        @Override
        public boolean showAd(AdBase ad) {
            BaseAd layout = ad.getLayout(activity);
            View view = layout == null ? null : layout.getView();
            // An ad without a view counts as a failure.
            if (view == null) {
                failed();
                return false;
            }
            ad.setTorrozaAdView(TorrozaAdView.this);
            ad.setTorrozaListener(listener);
            currentAd = ad;
            switcher.attachView(view);
            if (listener != null) {
                listener.onReceiveAd(TorrozaAdView.this);
            }
            // -1 takes the rules' interval, used as milliseconds. Seconds set on the view are
            // converted, so 30 gives 30000.
            long interval = refreshInterval < 0 ? RuleManager.getRefreshInterval() : refreshInterval * 1000L;
            if (interval > 0) {
                // Each shown ad schedules the next rollover, and a rollover that finds a fetch
                // under way does nothing.
                handler.postDelayed(TorrozaAdView.this::rollover, interval);
            }
            return true;
        }

        @Override
        public boolean mm4rmExpanded(AdBase ad) {
            return false;
        }

        @Override
        public void mm4rmRestored(AdBase ad) {
        }

        @Override
        public void SDKAdVisible(boolean visible) {
        }
    }
}
