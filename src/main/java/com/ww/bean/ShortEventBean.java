/*
 * Holds one consumption event from the server: its type id, name, content, free time slots, join
 * count and share link. The type id is used two ways: looked up in the application-wide type list
 * for the full type bean, and wrapped in a fresh type bean to get the icon URL.
 */
package com.ww.bean;

import com.fenrolor.wishplus.persion.BaseApplication;

import java.util.List;

/**
 * A consumption (short) event. Type 207 shows content, 206 its free times.
 */
public class ShortEventBean {
    private String id_config_shop_event_type;
    private String name;
    private String content;
    private List<FreeTimeBean> time;
    private String join_count;
    private String share_url;

    public String getId_config_shop_event_type() {
        return id_config_shop_event_type;
    }

    public void setId_config_shop_event_type(String id_config_shop_event_type) {
        this.id_config_shop_event_type = id_config_shop_event_type;
    }

    /**
     * Looks the type up through the BaseApplication singleton on every call, so the application
     * must be running; the result is whatever that lookup returns for this id.
     */
    public ShopEventTypeBean getEventTypeBean() {
        return BaseApplication.getInstance().getShopEventTypeBean(id_config_shop_event_type);
    }

    /** Icon of the event's type. */
    public String getImgUrl() {
        // Uses a fresh ShopEventTypeBean holding only this id instead of the looked-up one, so the
        // icon does not depend on the type being found.
        ShopEventTypeBean type = new ShopEventTypeBean();
        type.setId(id_config_shop_event_type);
        return type.getImgUrl();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FreeTimeBean> getTime() {
        return time;
    }

    public void setTime(List<FreeTimeBean> time) {
        this.time = time;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    /**
     * The getter name differs from the share_url setter, so binding fills the field through
     * setShare_url while callers read it as getShareUrl.
     */
    public String getShareUrl() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
