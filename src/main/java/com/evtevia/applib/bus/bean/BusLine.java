/*
 * Holds one shuttle line with forward and reverse station lists, the buses serving it and
 * per-direction start and stop times. The isReverse flag picks the active direction.
 * getStationList, the first and last station getters, getStartTime, getStopTime and
 * getVehicleRouteInfo all read through that flag, so changing direction changes what they return.
 * setReverse and switchDirection only change the flag when the target direction has stations.
 * Equality and hashing use id alone. getTestBusline builds a complete instance in code with both
 * station lists.
 */
package com.evtevia.applib.bus.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.norlatix.common.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班车线路
 * <p>
 * id: 线路id
 * name： 线路名，常用简称
 * work_zone: 正在哪个台区
 * create_time: 该线路创建时间
 * forward_stops_config: 正向线路上的一组站点信息
 * reverse_stops_config：逆向线路上的站点信息
 */
public class BusLine {
    public int id;
    public String name;
    public int work_zone;
    public long create_time;
    public List<BusStation> forward_stops_config;
    public List<BusStation> reverse_stops_config;
    public List<BusInfo> buses_config;
    /**
     * Chooses the list that getStationList returns: true means reverse_stops_config, false means
     * forward_stops_config.
     */
    public boolean isReverse;
    /**
     * When nothing has been set, getDistance_vehicle fills this with a waiting message on first
     * read.
     */
    public SpannableString distance_vehicle;
    public String forward_start_time;
    public String forward_stop_time;
    public String reverse_start_time;
    public String reverse_stop_time;
    public int getId() {
        return id;
    }

    /**
     * Two lines are equal when their ids match, so a line listed on more than one page is kept once.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BusLine && this.id == ((BusLine) obj).id;
    }

    /**
     * Returning id keeps hashCode consistent with equals, so hash-based collections treat two
     * BusLine objects with the same id as one entry.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWorkZone() {
        return work_zone;
    }

    public void setWorkZone(int workZone) {
        this.work_zone = workZone;
    }

    public long getCreateTime() {
        return create_time;
    }

    public SpannableString getDistance_vehicle() {
        if (distance_vehicle == null) {
            distance_vehicle = new SpannableString("正在计算最近一辆车与您当前距离");
        }

        return distance_vehicle;
    }

    public void setDistance_vehicle(SpannableString distance_vehicle) {
        this.distance_vehicle = distance_vehicle;
    }

    public void setCreateTime(long createTime) {
        this.create_time = createTime;
    }

    public List<BusStation> getForwardStations() {
        return forward_stops_config;
    }

    public void setForwardStations(List<BusStation> forwardStations) {
        this.forward_stops_config = forwardStations;
    }

    public List<BusStation> getReverseStations() {
        return reverse_stops_config;
    }

    public void setReverseStations(List<BusStation> reverseStations) {
        this.reverse_stops_config = reverseStations;
    }


    /**
     * Returns whichever list the flag selects, and this may be null if that list was never filled.
     */
    public List<BusStation> getStationList() {
        if (isReverse()) {
            return getReverseStations();
        } else {
            return getForwardStations();
        }
    }

    /**
     * Returns null when the active list is null or empty. With the forward list of getTestBusline,
     * which has 16 stations, it returns index 15.
     */
    public BusStation getLastBusStation() {
        if (getStationList() != null && getStationList().size() > 0) {
            return getStationList().get(getStationList().size() - 1);
        }

        return null;
    }

    public BusStation getFirstBusStation() {
        if (getStationList() != null && getStationList().size() > 0) {
            return getStationList().get(0);
        }

        return null;
    }

    public List<BusInfo> getBusInfo() {
        return buses_config;
    }

    public boolean isReverse() {
        return isReverse;
    }

    /**
     * Math.random() is below 1, so the index lies in 0..size-1. An empty list still throws,
     * because index 0 does not exist.
     */
    public BusStation getTestNextBusStation() {
        int randomPos = (int) (Math.random() * getStationList().size());
        return getStationList().get(randomPos);
    }

    /**
     * Looks in the opposite direction's list, so a station served in both directions returns true.
     * Matching uses BusStation.equals, which compares id only. A missing opposite list gives false.
     */
    public boolean isTwoDirectionStation(BusStation busStation) {
        if (isReverse()) {
            return getForwardStations() != null && getForwardStations().contains(busStation);
        } else {
            return getReverseStations() != null && getReverseStations().contains(busStation);
        }
    }

    /**
     * The argument is applied only when the reverse list has stations; otherwise isReverse keeps
     * its value whatever was asked.
     */
    public void setReverse(boolean isReverse) {
        if (getReverseStations()!=null&&getReverseStations().size()>0){
            this.isReverse = isReverse;
        }
    }

    /**
     * Checks the list of the direction it would switch to, not the current one. On a line with no
     * reverse stations the flag stays false and a toast says no bus runs that way.
     */
    public void switchDirection(){
        List<BusStation> directionStationList = isReverse ? forward_stops_config : reverse_stops_config;
        if (directionStationList!=null&&directionStationList.size()>0){
            isReverse = !isReverse;
        }else{
            ToastUtil.showToast("没有找到此方向的班车！");
        }

    }

    public String getStartTime(){
        return isReverse()?reverse_start_time:forward_start_time;
    }

    public String getStopTime(){
        return isReverse()?reverse_stop_time:forward_stop_time;
    }
    /**
     * A line is complete when it has a non-empty name and at least one forward station; the
     * reverse list and the times may be missing.
     */
    public boolean checkIntegrity() {
        if (TextUtils.isEmpty(name) || !(forward_stops_config != null && forward_stops_config.size() != 0) ) {
            return false;
        }
        return true;
    }

    /**
     * Joins the first and last active station names with a dash. Forward on getTestBusline gives
     * 地铁荣京东街站-科创十六街, and with no stations it returns a lone dash.
     */
    public String getVehicleRouteInfo() {
        BusStation start = getFirstBusStation();
        BusStation end = getLastBusStation();
        return (start != null && end != null) ? (start.getName() + "-" + end.getName()) : "-";
    }

    /**
     * 初始化testbusline，并且制定班车站点
     */
    public static BusLine getTestBusline() {
        BusLine testBusline = new BusLine();
        // Math.random()*10 truncates to 0..9, so the id falls between 1000 and 1009 inclusive.
        testBusline.setId((int) (Math.random() * 10) + 1000);
        testBusline.setName("341路");
        testBusline.setWorkZone(18);
        // Stored in seconds, not milliseconds.
        testBusline.setCreateTime(System.currentTimeMillis() / 1000);

        // Coordinates go longitude first, matching the double constructor of BusStation.
        List<BusStation> stations = new ArrayList<BusStation>();
        stations.add(new BusStation(10012996, "地铁荣京东街站", 116.513985, 39.79295, true));
        stations.add(new BusStation(10002882, "永昌北路", 116.517952, 39.796654, true));
        stations.add(new BusStation(10007833, "荣京东街东口", 116.523155, 39.799164, true));
        stations.add(new BusStation(10004171, "经海二路", 116.534828, 39.801567, true));
        stations.add(new BusStation(10004170, "科创六街", 116.537216, 39.801594, true));
        stations.add(new BusStation(10007834, "生物医药园西门", 116.539635, 39.800972, true));
        stations.add(new BusStation(10007835, "科创九街", 116.54776, 39.791145, true));
        stations.add(new BusStation(10004220, "定海园", 116.564461, 39.797966, true));
        stations.add(new BusStation(10004219, "经海七路", 116.569199, 39.794552, true));
        stations.add(new BusStation(10004218, "经海五路", 116.566093, 39.790234, true));
        stations.add(new BusStation(10004217, "地铁经海路站", 116.563766, 39.783859, true));
        stations.add(new BusStation(10004216, "科创十三街", 116.560921, 39.779861, true));
        stations.add(new BusStation(10004165, "经海三路", 116.55909, 39.777889, true));
        stations.add(new BusStation(10004215, "科创十四街", 116.562187, 39.776863, true));
        stations.add(new BusStation(10007836, "科创十五街", 116.569473, 39.777657, true));
        stations.add(new BusStation(10007837, "科创十六街", 116.572533, 39.77581, true));
        testBusline.setForwardStations(stations);


        // All eight reverse ids also appear in the forward list, so isTwoDirectionStation is true
        // for them. A forward-only station such as 10002882 gives false.
        List<BusStation> returnStations =  new ArrayList<BusStation>();
        returnStations.add(new BusStation(10007837,"科创十六街",116.572533,39.77581,true));
        returnStations.add(new BusStation(10004215,"科创十四街",116.562187,39.776863,true));
        returnStations.add(new BusStation(10004216,"科创十三街",116.560921,39.779861,true));
        returnStations.add(new BusStation(10004218,"经海五路",116.566093,39.790234,true));
        returnStations.add(new BusStation(10004220,"定海园",116.564461,39.797966,true));
        returnStations.add(new BusStation(10007834,"生物医药园西门",116.539635,39.800972,true));
        returnStations.add(new BusStation(10004171,"经海二路",116.534828,39.801567,true));

        returnStations.add(new BusStation(10012996,"地铁荣京东街站",116.513985,39.79295,true));

        testBusline.setReverseStations(returnStations);

        return testBusline;
    }
}
