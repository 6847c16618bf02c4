/*
 * Holds a longitude and latitude pair, built from doubles or parsed from decimal strings.
 */
package com.evtevia.applib.bean;

/**
 * 	定位点
 */
public class LocationPoint {

	public double mLong;

	public double mLat;

	public LocationPoint(double longt, double lat) {

		this.mLong = longt;

		this.mLat = lat;

	}

	/**
	 * Double.valueOf throws on non-numeric text or null.
	 */
	public LocationPoint(String longt, String lat) {

		this.mLong = Double.valueOf(longt);

		this.mLat = Double.valueOf(lat);

	}
}
