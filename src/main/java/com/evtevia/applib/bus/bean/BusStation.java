/*
 * Describes one point on a line through its id, name, coordinates, stop flag and arrival time.
 * Both coordinate constructors delegate to the third, which stores a LocationPoint.
 * retrieveLatLngPosition turns that point into a map LatLng. Equality compares id only, and
 * BusLine's contains checks rely on this.
 */
package com.evtevia.applib.bus.bean;

import com.baidu.mapapi.model.LatLng;

/**
 *
 * 班车上的站点
 * id : 站点id
 name : 站点名字
 work_zone: 站点所处台区号
 lat : 站点维度
 lng : 站点经度
 is_stop : 这个站点是车站还是路过点
 arrive_time: 到站时间
 */
public class BusStation {
    public int id;
    public String name;
    public String lat;
    public String lng;
    public boolean is_stop;
    public String arrive_time;
    public String work_zone;
    private LocationPoint mPoint;

    /**
     * Takes lat before lng, but LocationPoint takes longitude first, so the pair is swapped when
     * passed on.
     */
    public BusStation(int id, String name, String lat, String lng, boolean is_stop) {
        this(id, name, "", new LocationPoint(lng, lat), is_stop);
    }

    public BusStation(int id, String name, double fLong, double fLat, boolean is_stop) {
        this(id, name, "", new LocationPoint(fLong, fLat), is_stop);
    }

    public BusStation(int id, String name, String arrive_time, LocationPoint point, boolean is_stop) {
        this.id = id;
        this.name = name;
        this.mPoint = point;
        this.is_stop = is_stop;
        this.arrive_time = arrive_time;
    }

    public String getName() {
        return name;
    }

    /**
     * If no point was stored, builds one from the lng and lat strings and caches it; null or
     * non-numeric strings make that parse throw.
     */
    public LocationPoint getLocationPoint() {
        if (mPoint == null){
            mPoint = new LocationPoint(lng,lat);
        }
        return mPoint;
    }

    public LatLng retrieveLatLngPosition() {
        return new LatLng(getLocationPoint().mLat, getLocationPoint().mLong);
    }

    public boolean isStation() {
        return is_stop;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BusStation && this.id == ((BusStation)obj).id;
    }
}
