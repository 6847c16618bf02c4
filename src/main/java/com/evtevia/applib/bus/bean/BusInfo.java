/*
 * Holds one bus's identifiers, zone and name; getNumber returns its licence plate.
 */
package com.evtevia.applib.bus.bean;

public class BusInfo {
    int id;
    int bus_id;
    String gps_id;
    int work_zone;
    String name;
    String license_plate_number;

    public String getNumber() {
        return license_plate_number;
    }
}
