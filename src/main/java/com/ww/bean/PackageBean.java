/*
 * Holds one package entry, with its counts, issue number and flags kept as strings. From these it
 * derives display values: a styled title, an image URL from the storage key, and boolean hot and
 * history tests.
 */
package com.ww.bean;

import android.text.Html;

import com.ww.alioss.AliOss;

import java.io.Serializable;

/**
 * Package listing. The title is built as HTML, and isHot reads the is_hot flag.
 */
public class PackageBean implements Serializable {
//	 "id": 12,
//     "name": "字幕题",
//     "summary": "字幕题真好玩儿，快来参加！",
//     "count": 100,
//     "join_count": 100,
//     "oss_key": "..."

    private String id, name, summary, is_hot;
    private String count, join_count, oss_key;
    private String period;//期数
    private String is_history;//1是 0否

    public PackageBean() {
        super();
    }

    /**
     * Leaves id, summary, is_hot, period and is_history null, so isHot and isHistory return false.
     */
    public PackageBean(String name, String count, String join_count, String oss_key) {
        super();
        this.name = name;
        this.count = count;
        this.join_count = join_count;
        this.oss_key = oss_key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CharSequence getTitle() {
        // The angle brackets are written as HTML entities so fromHtml shows them as text. Period 5
        // and name 字幕题 render as <第5期> 字幕题, with the bracketed part in black.
        return Html.fromHtml(String.format("<font color='#000000'>&lt;第%1$s期&gt;</font> %2$s", getPeriod(), getName()));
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    public String getOss_key() {
        return oss_key;
    }

    public void setOss_key(String oss_key) {
        this.oss_key = oss_key;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getImgUrl() {
        // An empty or null key yields an empty URL.
        return AliOss.getObjectUrl(oss_key);
    }

    public boolean isHot() {
        return "1".equals(is_hot);
    }

    public String getIs_history() {
        return is_history;
    }

    public void setIs_history(String is_history) {
        this.is_history = is_history;
    }

    public boolean isHistory() {
        // Only the exact string 1 counts as history, matching the 1/0 convention noted on the
        // field.
        return "1".equals(is_history);
    }

}
