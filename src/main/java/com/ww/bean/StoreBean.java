/*
 * Holds one branch store of a shop: name, phone, the city names and street address joined for
 * display, and latitude and longitude kept as strings. It is Serializable so it can be passed to
 * the map screen.
 */
package com.ww.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A branch store of a shop, with its position for the map.
 */
public class StoreBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String citys;
    private String address;
    private String tel;
    /**
     * Latitude and longitude stay strings as received; whoever draws the map must parse them and
     * handle null or bad text.
     */
    private String lat;
    private String lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** Same as AddressBean: citys and address separated by a space. */
    public String getAddressDetal() {
        // An empty or null citys becomes "" but the space stays, e.g. citys null and address "5
        // Road" give " 5 Road"; a null address prints as "null".
        return String.format("%1$s %2$s", TextUtils.isEmpty(citys) ? "" : citys, address);
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
