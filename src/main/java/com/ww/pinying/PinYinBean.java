package com.ww.pinying;

/**
 * Pinyin of a text: sortLetters the full pinyin ("BeiJing"), sort the initials ("BJ").
 */
public class PinYinBean {
    private String sortLetters;
    private String sort;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
