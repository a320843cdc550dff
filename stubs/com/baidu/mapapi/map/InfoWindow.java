// Stand-in for the Baidu map SDK (com.baidu.mapapi): a pop-up shown over the map.
package com.baidu.mapapi.map;

public class InfoWindow {
}
