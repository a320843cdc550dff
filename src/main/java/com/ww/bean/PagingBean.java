package com.ww.bean;

/**
 * Paging part of a list reply: is_more "1" when another page follows, last_value the cursor to send for it.
 */
public class PagingBean {
    private String is_more;
    private String last_value = "";

    public boolean isMore() {
        return "1".equals(is_more);
    }

    public void setIs_more(String is_more) {
        this.is_more = is_more;
    }

    public String getLast_value() {
        return last_value;
    }

    public void setLast_value(String last_value) {
        this.last_value = last_value;
    }
}
