/*
 * Stand-in for the Inneractive ad SDK (com.inneractive.api.ads), an ad service that is not part of
 * this project: only the members that the project calls. It fetches nothing from a network: a new
 * ad loads on the main thread and answers as `answer` says (an ad unless a test or an example sets
 * another answer); a click on the view is the ad's click; cleanUp() ends it.
 */
package com.inneractive.api.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InneractiveAd extends View {
    public enum IaAdType { Banner }

    /** What a load answers: an ad, the default ad that stands in when there is none, or nothing. */
    public enum Answer { AD, DEFAULT_AD, NO_AD }

    /** What the following loads answer. */
    public static Answer answer = Answer.AD;

    private InneractiveAdListener listener;

    public InneractiveAd(Activity activity, String appId, IaAdType adType, int option) {
        super(activity);
        final Answer loaded = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (loaded == Answer.AD) {
                listener.onIaAdReceived();
            } else if (loaded == Answer.DEFAULT_AD) {
                listener.onIaDefaultAdReceived();
            } else {
                listener.onIaAdFailed();
            }
        });
    }

    public void setInneractiveListener(InneractiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onIaAdClicked();
        }
        return true;
    }

    public void cleanUp() {
        listener = null;
    }
}
