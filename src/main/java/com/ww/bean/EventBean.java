/*
 * Holds one shop event and derives display data from it. It builds a cover image URL from the
 * storage key, a participant count label, and a status string. The status is looked up in the
 * application's shared event-type table by id_config_shop_event_type. isShort and isLong test that
 * status.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.alioss.AliOss;

import java.io.Serializable;

public class EventBean implements Serializable {
    private static final long serialVersionUID = 45192113713050321L;
    private String id;
    private String id_config_shop_event_type;
    private String cover_oss_key;
    private String name;
    private String join_count;
    private String viewer_count;
    private String created;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_config_shop_event_type() {
        return id_config_shop_event_type;
    }

    public void setId_config_shop_event_type(String id_config_shop_event_type) {
        this.id_config_shop_event_type = id_config_shop_event_type;
    }

    public String getCover_oss_key() {
        return cover_oss_key;
    }

    public void setCover_oss_key(String cover_oss_key) {
        this.cover_oss_key = cover_oss_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoin_count() {
        return join_count;
    }

    public String getJoinNum() {
        // With join_count 12, the label reads 参与者12人.
        return String.format("参与者%s人", join_count);
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    public String getViewer_count() {
        return viewer_count;
    }

    public void setViewer_count(String viewer_count) {
        this.viewer_count = viewer_count;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isShort() {
        // With the fallback status 3, both isShort and isLong return false.
        return "0".equals(getStatus());
    }

    public boolean isLong() {
        return "1".equals(getStatus());
    }

    public String getImgUrl() {
        // An empty cover key yields an empty URL from AliOss.getObjectUrl.
        return AliOss.getObjectUrl(cover_oss_key);
    }

    public ShopEventTypeBean getEventTypeBean() {
        return BaseApplication.getInstance().getShopEventTypeBean(id_config_shop_event_type);
    }

    public String getStatus() {
        // A missing type entry and an empty action type both fall back to 3. The result is
        // recomputed from the shared table on every call.
        ShopEventTypeStatus status = getTypeStatus();
        String actionType = "";
        if (status != null) {
            actionType = status.getActionType();
        }
        if (TextUtils.isEmpty(actionType)) {
            actionType = "3";
        }
        System.out.println("status :" + actionType);
        return actionType;
    }

    public ShopEventTypeStatus getTypeStatus() {
        // Reads BaseApplication.EVENT_TYPE directly, so results change as that shared map is
        // filled or updated.
        return BaseApplication.EVENT_TYPE.get(id_config_shop_event_type);
    }
}
