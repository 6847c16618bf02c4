/*
 * Pairs a searched station key with a time value. Both can be replaced through setters after
 * construction, and neither is checked.
 */
package com.evtevia.applib.bus.bean;

public class BusSearchHistory {
    private String stationKey;
    private long time;

    public BusSearchHistory(String stationKey, long time) {
        this.stationKey = stationKey;
        this.time = time;
    }

    public String getStationKey() {
        return stationKey;
    }

    public void setStationKey(String stationKey) {
        this.stationKey = stationKey;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
