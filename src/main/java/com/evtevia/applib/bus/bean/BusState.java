package com.evtevia.applib.bus.bean;

/**
 * 车站上下班车状态
 */
public enum BusState {
    /**
     * 已通过
     */
    ARRIVED_YET,
    /**
     * 已到站
     */
    ARRIVED_JUST
}
