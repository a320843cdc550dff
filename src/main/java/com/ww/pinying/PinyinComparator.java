package com.ww.pinying;

import com.ww.bean.CityBean;

import java.util.Comparator;

/**
 * 城市排序（A-Z）
 */
public class PinyinComparator implements Comparator<CityBean> {

    /**
     * Equal sorts are equal; "@" sorts before every other letter and "#" after; all other values
     * compare as plain strings.
     */
    public int compare(CityBean o1, CityBean o2) {
        // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (o1.getSort().equals(o2.getSort())) {
            return 0;
        } else if (o1.getSort().equals("@") || o2.getSort().equals("#")) {
            return -1;
        } else if (o1.getSort().equals("#") || o2.getSort().equals("@")) {
            return 1;
        } else {
            return o1.getSort().compareTo(o2.getSort());
        }
    }
}
