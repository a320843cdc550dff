/*
 * Serializable node holding a CityBean and a reference to another CityNodeEvent as previous, so
 * nodes chain backward; both fields start null and change only through the setters.
 */
package com.ww.bean.event;

import com.ww.bean.CityBean;

import java.io.Serializable;

public class CityNodeEvent implements Serializable {
    private CityBean cityBean;
    private CityNodeEvent previous;

    public CityBean getCityBean() {
        return cityBean;
    }

    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public CityNodeEvent getPrevious() {
        return previous;
    }

    public void setPrevious(CityNodeEvent previous) {
        this.previous = previous;
    }


}
