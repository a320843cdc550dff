// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker added to the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map, zIndex);
        this.position = position;
        this.icon = icon;
    }
}
