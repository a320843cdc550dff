/*
 * Holds one availability slot, made of a comma-separated weekday string plus start and end times,
 * and formats both for display. Weekday numbers 1 to 7 are mapped to names through a shared static
 * table.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.ww.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * { "week": "1,2,3", "start_time": "9:00", "end_time": "20:00" },
 *
 */
public class FreeTimeBean {
    private String week = "";
    private String start_time = "";
    private String end_time = "";


    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * 获取展示时间
     *
     * @return
     */
    public String getTimes() {
        StringBuffer sb = new StringBuffer();
        String rep = "-";
        // Drops the dash when either end is empty: 9:00 and 20:00 give 9:00-20:00, while 9:00 and
        // an empty end give 9:00.
        if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) rep = "";
        sb.append(start_time).append(rep).append(end_time);
        return sb.toString();
    }

    private static Map<String, String> maps = new HashMap<String, String>();

    static {
        maps.put("1", "周一");
        maps.put("2", "周二");
        maps.put("3", "周三");
        maps.put("4", "周四");
        maps.put("5", "周五");
        maps.put("6", "周六");
        maps.put("7", "周日");
    }

    /**
     * 获取展示序列
     *
     * @return
     */
    public String getDate() {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(week)) return "";

        // Every 0 becomes 7 before lookup. The split parts are then sorted as strings, which
        // orders single digits correctly.
        String temp = week.replace("0", "7");
        String[] weeks = temp.split(",");
        Arrays.sort(weeks);
        // Lists each day, comma-separated, when StringUtils.isUpon rejects the text or there are
        // at most two days; e.g. 1,3 gives 周一,周三. Otherwise only the first and last days are
        // shown, e.g. 1,2,3,4,5 gives 周一至周五 when isUpon accepts it.
        if (!StringUtils.isUpon(temp) || weeks.length <= 2) {
            for (String string : weeks) {
                sb.append(maps.get(string)).append(",");
            }
            //去掉最后一个逗号
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
        } else {
            sb.append(maps.get(weeks[0])).append("至").append(maps.get(weeks[weeks.length - 1]));
        }

        return sb.toString();
    }
}
