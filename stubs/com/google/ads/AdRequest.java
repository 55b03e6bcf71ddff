/*
 * Stand-in for the AdMob SDK's ad request (see Ad.java): it keeps the targeting it is given.
 */
package com.google.ads;

import android.location.Location;

import com.google.ads.mediation.NetworkExtras;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    private final Set<String> testDevices = new HashSet<String>();
    private Date birthday;
    private Gender gender;
    private Set<String> keywords;
    private Location location;
    private NetworkExtras networkExtras;

    public AdRequest() {
    }

    /**
     * Real AdMob uses test devices to serve test ads; this stub stores them but nothing reads
     * them.
     */
    public AdRequest addTestDevice(String device) {
        testDevices.add(device);
        return this;
    }

    public AdRequest setBirthday(Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public AdRequest setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public AdRequest setKeywords(Set<String> keywords) {
        this.keywords = keywords;
        return this;
    }

    public AdRequest setLocation(Location location) {
        this.location = location;
        return this;
    }

    public AdRequest setNetworkExtras(NetworkExtras networkExtras) {
        this.networkExtras = networkExtras;
        return this;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Location getLocation() {
        return location;
    }
}
