/*
 * Copies the address, city and coordinates out of a Baidu BDLocation into plain fields. The
 * no-argument constructor and the setters let one be filled by hand.
 */
package com.ww.baidu;

import com.baidu.location.BDLocation;

/**
 * The app's copy of one location fix: address, city and bd09ll coordinates.
 */
public class BaiDuLocation {
    private String addStr;
    private String city;
    private double lat;
    private double lon;

    public BaiDuLocation() {
    }

    public BaiDuLocation(BDLocation location) {
        // A null fix leaves the strings null and both coordinates at 0.0.
        if (location != null) {
            addStr = location.getAddrStr();
            city = location.getCity();
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
