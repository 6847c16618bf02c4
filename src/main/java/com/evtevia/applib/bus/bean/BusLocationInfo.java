package com.evtevia.applib.bus.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 班车位置记录
 * <p>
 * id : 记录 id
 * direction :  车头方向
 * speed_1 : vehicle 的前进速度的参考值 之一
 * speed_2 : vehicle 的前进速度的参考值 之一
 * create_time : 该条记录创建时间 （公交车的位置更新时间）
 * lon : 公交车大概位置的经度 之一
 * lat : 公交车大概位置的维度 之一
 * altitude : vehicle 的海拔高度
 * amap_lon : 公交车大概位置的经度 之一
 * amap_lat : 公交车大概位置的维度 之一
 * license_plate_number : 公交车车牌号
 */


public class BusLocationInfo {
    int id;
    int direction;
    int speed_1;
    int speed_2;
    long create_time;
    float lon;
    float lat;
    int altitude;
    float amap_lon;
    float amap_lat;
    String license_plate_number;
    /**
     * mDistance and mStationInfo have no setter in this class, so they default to 0 and null.
     */
    int mDistance;
    BusStationInfo mStationInfo;

    public String getNumber() {
        return license_plate_number;
    }

    /**
     * Built from amap_lat/amap_lon, not from lat/lon; LatLng takes latitude first.
     */
    public LatLng getLocationPoint() {
        return new LatLng(amap_lat, amap_lon);
    }

    public int getDistance() {
        return mDistance;
    }

    public BusStationInfo getStationInfo() {
        return mStationInfo;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Only speed_2 is reported; speed_1 is not read here.
     */
    public int getSpeed() {
        return speed_2;
    }
}
