/*
 * Ties a bus's current map point to its line and to the stations before and after it. The location
 * and line come from the constructor or setters, and the previous station is only stored.
 */
package com.evtevia.applib.bus.bean;

public class BusLocation {
    private LocationPoint mLocation; //公交车当前位置
    private BusStation mPreBusStation;
    private BusStation mNextBusStation;
    private BusLine mBusline;

    public BusLocation() {
    }

    public BusLocation(LocationPoint mLocation, BusLine mBusline) {
        this.mLocation = mLocation;
        this.mBusline = mBusline;
    }

    public LocationPoint getLocation() {
        return mLocation;
    }

    public void setLocation(LocationPoint location) {
        this.mLocation = location;
    }

    public BusLine getBusline() {
        return mBusline;
    }

    public void setBusline(BusLine busline) {
        this.mBusline = busline;
    }

    public BusStation getPreBusStation() {
        return mPreBusStation;
    }

    public void setPreBusStation(BusStation preBusStation) {
        this.mPreBusStation = preBusStation;
    }

    /**
     * Draws a random station from the line's active direction and stores it, replacing any value
     * given to setNextBusStation. A null line or an empty list throws.
     */
    public BusStation getNextBusStation() {
        //从站点列表中随机挑选一个站点
        int nextPosition = (int) (Math.random() * mBusline.getStationList().size());
        return mNextBusStation = mBusline.getStationList().get(nextPosition);
    }

    public void setNextBusStation(BusStation nextBusStation) {
        this.mNextBusStation = nextBusStation;
    }
}
