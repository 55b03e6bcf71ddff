package com.torroza.android.adapter;

/**
 * This is a very simple location class.
 * 
 */
public final class GeoPoint {
    
    /**
     * Plain mutable holder for a latitude and longitude in degrees, as given by Location.
     */
    public double latitude;
    public double longitude;
    
    public GeoPoint (double lat, double lng)
    {
        this.latitude = lat;
        this.longitude = lng;
    }
}
