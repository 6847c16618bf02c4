/*
 * Pairs a station with the bus's state relative to it.
 */
package com.evtevia.applib.bus.bean;

/**
 * 公交vehicle 位置相对站点的状态
 */

public class BusStationInfo {
    public BusStation mStation;
    public BusState mState;
}
