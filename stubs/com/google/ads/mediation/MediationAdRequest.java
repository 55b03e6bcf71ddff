/*
 * Stand-in for the AdMob SDK's mediation request (see ../Ad.java): the targeting of the
 * app's ad request, as handed to adapters and custom events.
 */
package com.google.ads.mediation;

import android.location.Location;

import com.google.ads.AdRequest;

import java.util.Date;
import java.util.Set;

public class MediationAdRequest {
    private final AdRequest request;

    public MediationAdRequest(AdRequest request) {
        this.request = request;
    }

    public Set<String> getKeywords() {
        return request.getKeywords();
    }

    public Date getBirthday() {
        return request.getBirthday();
    }

    public AdRequest.Gender getGender() {
        return request.getGender();
    }

    public Location getLocation() {
        return request.getLocation();
    }
}
