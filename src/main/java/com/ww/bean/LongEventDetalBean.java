/*
 * Holds the parsed reply for one long event's detail page: the event, the stores where it runs,
 * the shop as a loose fastjson object, and the participants. Fields are set and read directly with
 * no checks or defaults, so each list and the shop stay null until a setter fills them.
 */
package com.ww.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Reply of get_long_info: the event, its stores, the shop (summary, shop_name) and participants.
 */
public class LongEventDetalBean {
    private LongEventBean event;
    private List<StoreBean> storeList;
    private JSONObject shop;
    private List<ParticipantBean> participantList;

    public LongEventBean getEvent() {
        return event;
    }

    public void setEvent(LongEventBean event) {
        this.event = event;
    }

    public List<StoreBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreBean> storeList) {
        this.storeList = storeList;
    }

    public JSONObject getShop() {
        return shop;
    }

    public void setShop(JSONObject shop) {
        this.shop = shop;
    }

    public List<ParticipantBean> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<ParticipantBean> participantList) {
        this.participantList = participantList;
    }
}
