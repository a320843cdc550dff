/*
 * Describes one shop in a list together with an optional distance. Its shop type and event types
 * are resolved lazily through the BaseApplication singleton, and each result is cached on the
 * instance after the first lookup. Later changes to id_config_shop_type or event_str therefore do
 * not alter an already cached type or list.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.alioss.AliOss;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopItemBean {

    private String id;
    private String id_config_shop_type;
    private String cover_oss_key;
    private String name;
    private String summary;
    private String event_str;
    private String created;

    /**
     * -1 marks an unknown distance; any negative value is treated as unknown by isDistance and
     * getDistanceStr.
     */
    private float distance = -1;

    private ShopTypeBean typeBean;

    private List<ShopEventTypeBean> eventTypeBeans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_config_shop_type() {
        return id_config_shop_type;
    }

    public void setId_config_shop_type(String id_config_shop_type) {
        this.id_config_shop_type = id_config_shop_type;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEvent_str() {
        return event_str;
    }

    public void setEvent_str(String event_str) {
        this.event_str = event_str;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Zero counts as a known distance; only negative values report false.
     */
    public boolean isDistance() {
        return !(distance < 0);
    }

    /**
     * Divides the stored value by 1000 and appends a literal "km" suffix with at most two
     * decimals. For example, 2500 gives 2.5 and formats as "2.5km". A negative distance gives an
     * empty string.
     */
    public String getDistanceStr() {
        String result = "";
        if (!(distance < 0)) {
            DecimalFormat df = new DecimalFormat("###.##km");
            result = df.format(distance / 1000);
        }
        return result;
    }

    public String getImgUrl() {
    	return AliOss.getObjectUrl(cover_oss_key);
    }

    /**
     * When the lookup finds nothing, a placeholder type with name "商家" is created and cached, so
     * that id is never looked up again on this instance.
     */
    public ShopTypeBean getShopTypeBean() {
        if (typeBean == null) {
            typeBean = BaseApplication.getInstance().getShopTypeBean(
                    id_config_shop_type);
            if (typeBean == null) {
                typeBean = new ShopTypeBean();
                typeBean.setName("商家");
            }
        }
        return typeBean;
    }

    /**
     * Splits event_str on commas and resolves each id; unknown ids are dropped silently. For
     * example, "2,5,9" with 5 unknown yields two beans. A null or empty event_str yields an empty
     * list, never null. The list is built once and then reused.
     */
    public List<ShopEventTypeBean> getEventTypeBeans() {
        if (eventTypeBeans == null) {
            eventTypeBeans = new ArrayList<ShopEventTypeBean>();
            if (!TextUtils.isEmpty(event_str)) {
                String[] event = event_str.split(",");
                for (String s : event) {
                    ShopEventTypeBean bean = BaseApplication.getInstance()
                            .getShopEventTypeBean(s);
                    if (bean != null) {
                        eventTypeBeans.add(bean);
                    }
                }
            }
        }
        return eventTypeBeans;
    }

}
