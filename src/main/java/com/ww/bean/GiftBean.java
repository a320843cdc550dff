/*
 * Holds one prize tier, parsed from data shaped like the sample in the class comment. It formats
 * its level as a Chinese ordinal title and turns its storage key into an image URL.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.ww.alioss.AliOss;

import java.util.HashMap;
import java.util.Map;

public class GiftBean {

// { "id":44, "level":"1", "name":"测试奖品", "summary":"", "count":10, "worth":"3000.00", "oss_key":"..." },

    private String id;
    private String level;
    private String name;
    private String summary;
    private int count;
    private float worth;
    private String oss_key;

    /**
     * Shared digit map, rebuilt by every constructor call. Every instance reads whichever map was
     * built last, and the contents are always the same.
     */
    static Map<String, String> format;

    public GiftBean() {
        format = new HashMap<String, String>();
        format.put("1", "一");
        format.put("2", "二");
        format.put("3", "三");
        format.put("4", "四");
        format.put("5", "五");
        format.put("6", "六");
        format.put("7", "七");
        format.put("8", "八");
        format.put("9", "九");

        // Defaults every field to empty or zero, so getters return non-null values unless a setter
        // stores null.
        this.id = "";
        this.level = "";
        this.name = "";
        this.summary = "";
        this.count = 0;
        this.worth = 0;
        this.oss_key = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFormatLevel() {
        // Levels 1 to 9 map to Chinese numerals; anything else is shown as is. Level 3 gives 三 and
        // the title ● 三等奖, while level 10 stays 10 and gives ● 10等奖.
        String fLevel = format.get(getLevel());
        if (TextUtils.isEmpty(fLevel)) fLevel = getLevel();
        return fLevel;
    }

    public String getTitle() {
        return String.format("● %1$s等奖", getFormatLevel());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getWorth() {
        return worth;
    }

    public void setWorth(float worth) {
        this.worth = worth;
    }

    public String getImgUrl() {
        return AliOss.getObjectUrl(oss_key);
    }

    public String getOss_key() {
        return oss_key;
    }

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    public String getCountPrice() {
        // Uses float-to-string conversion, so a worth of 3000 prints as 3000.0.
        return String.valueOf(worth);
    }

}
