/*
 * Holds a longitude and latitude pair as doubles. The String constructor parses both and throws
 * NumberFormatException on non-numeric text.
 */
package com.evtevia.applib.bus.bean;

/**
 * 地图上的一个点，经度维度。
 */
public class LocationPoint {
    public double mLong;
    public double mLat;
    public LocationPoint(double fLong, double fLat) {
        this.mLong = fLong;
        this.mLat = fLat;
    }
    public LocationPoint(String fLong, String fLat) {
        this.mLong = Double.valueOf(fLong);
        this.mLat = Double.valueOf(fLat);
    }
}
