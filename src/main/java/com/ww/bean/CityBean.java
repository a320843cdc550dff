/*
 * City row kept in tb_cities. It is built from a server JSON item, where the pinyin is computed
 * from the name, or from a database cursor. getTabname, getParams and getInsertValues feed
 * BaseDao's INSERT OR REPLACE, and equality and hashing use only id, so two beans with one id
 * count as the same city.
 */
package com.ww.bean;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.ww.pinying.PinYinBean;
import com.ww.pinying.PinYinUtil;

/**
 * City row of tb_cities. sort_letters is the full pinyin of the name and py_sort its initials.
 */
public class CityBean extends BaseDao {
    private static final long serialVersionUID = 1L;
    private String id;
    private String pid;
    private String name;
    private String level;
    private String is_event;
    private String is_hot;
    private String sort_letters;
    private String py_sort;

    public CityBean() {
        super();
    }

    /**
     * From one item of config_city.config_data; the pinyin is worked out from the name.
     */
    public CityBean(JSONObject json) {
        super();
        id = json.getString("id");
        pid = json.getString("pid");
        name = json.getString("name");
        level = json.getString("level");
        is_event = json.getString("is_event");
        is_hot = json.getString("is_hot");
        PinYinBean pinYin = PinYinUtil.getPingYin(name);
        // A null pinyin result is stored as "", so rows from JSON never hold null in these two
        // columns.
        sort_letters = pinYin.getSortLetters() == null ? "" : pinYin.getSortLetters();
        py_sort = pinYin.getSort() == null ? "" : pinYin.getSort();
    }

    public CityBean(Cursor cursor) {
        super();
        // The cursor must contain all eight columns by these names.
        id = cursor.getString(cursor.getColumnIndex("id"));
        pid = cursor.getString(cursor.getColumnIndex("pid"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        level = cursor.getString(cursor.getColumnIndex("level"));
        is_event = cursor.getString(cursor.getColumnIndex("is_event"));
        is_hot = cursor.getString(cursor.getColumnIndex("is_hot"));
        sort_letters = cursor.getString(cursor.getColumnIndex("sort_letters"));
        py_sort = cursor.getString(cursor.getColumnIndex("py_sort"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sort_letters;
    }

    public String getPySort() {
        return py_sort;
    }

    /**
     * Section letter: the upper-cased first letter of the pinyin, "#" when it is not A-Z.
     */
    public String getSort() {
        // Example: "beijing" gives "B". Null, "" or "1hao" gives "#". toUpperCase uses the default
        // locale.
        String first = sort_letters == null || sort_letters.length() == 0 ? "" : sort_letters.substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

    @Override
    public String getTabname() {
        return "tb_cities";
    }

    @Override
    public String getParams() {
        // Eight columns in the same order as getInsertValues, so the matching statement is
        // getInsert(8).
        return "(`id`, `pid`, `name`, `level`, `is_event`, `is_hot`, `sort_letters`, `py_sort`)";
    }

    @Override
    public String[] getInsertValues() {
        return new String[]{id, pid, name, level, is_event, is_hot, sort_letters, py_sort};
    }

    @Override
    public int hashCode() {
        // Hashing only id matches equals, so sets and maps hold one bean per city id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        CityBean other = (CityBean) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
