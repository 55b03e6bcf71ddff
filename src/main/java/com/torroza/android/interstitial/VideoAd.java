/*
 * Plays a VAST ad. prepare keeps the markup and pulls out the URL of the first MediaFile. init
 * then builds a VideoView in the TorrozaActivity, starts playback from that URL and finishes the
 * activity when playback completes. So prepare must succeed before init, and getLayout's view is
 * null until init has run. display only reports the display, and dismiss stops playback if a view
 * exists.
 */
package com.torroza.android.interstitial;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdBase;
import com.torroza.android.ads.AdRequest;
import com.torroza.android.ads.BaseAd;
import com.torroza.android.report.AdRules;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A VAST ad: the media file its markup names, played by a VideoView in the TorrozaActivity, which
 * the end of the video closes.
 */
public final class VideoAd extends AdBase {

    /**
     * DOTALL lets the URL span line breaks. The optional CDATA wrapper and the whitespace around
     * it are dropped, and the lazy group stops at the first closing tag. For example, <MediaFile
     * type="video/mp4"><![CDATA[ v.mp4 ]]></MediaFile> yields v.mp4.
     */
    private static final Pattern MEDIA_FILE = Pattern.compile(
            "<MediaFile\\b[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</MediaFile>", Pattern.DOTALL);

    private String mediaUrl;
    private VideoView videoView;

    public VideoAd(AdRequest request, AdRules rules) {
        super(request, rules);
    }

    /** Takes the markup's first media file: 1, received, or -1 when it names none. */
    @Override
    public int prepare(String markup) {
        adHtml = markup;
        Matcher matcher = MEDIA_FILE.matcher(markup);
        if (!matcher.find()) {
            // In requestAd, -1 makes the request count as failed and return null.
            return -1;
        }
        mediaUrl = matcher.group(1);
        return 1;
    }

    @Override
    public void init(final TorrozaActivity activity) {
        videoView = new VideoView(activity);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                activity.finish();
            }
        });
        videoView.setVideoURI(Uri.parse(mediaUrl));
        videoView.start();
    }

    @Override
    public BaseAd getLayout(Activity activity) {
        // Each call returns a new wrapper. Its getView reads videoView when called, so it gives
        // null before init.
        return new BaseAd() {
            @Override
            public View getView() {
                return videoView;
            }
        };
    }

    @Override
    public boolean display() {
        addDisplayToReport();
        return true;
    }

    public void dismiss() {
        // dismiss may be called before init ever built the view.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
