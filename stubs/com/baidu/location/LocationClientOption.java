/* Stand-in for the unserved Baidu Location SDK: how a LocationClient asks for fixes (GPS or not, coordinate type, interval). */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;

    public LocationClientOption() {
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The host's fixes are handed on in the host's coordinates (no datum shift), whatever type is asked. */
    public void setCoorType(String coorType) {
    }

    /** Interval between fixes in ms; below 1000 a single fix is asked for. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
