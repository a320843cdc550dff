/*
 * Wraps one CityBean, set at construction, in a public mutable field.
 */
package com.ww.bean.event;

import com.ww.bean.CityBean;

public class CityLocEvent {

    public CityBean cityBean;

    public CityLocEvent(CityBean cityBean) {
        this.cityBean = cityBean;
    }

}
