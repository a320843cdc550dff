/*
 * Holds the parsed reply for a shop's detail page: the shop itself, its photos, its branch stores,
 * its events and its participants. Each field is a plain reference with no defaults, so any part
 * the reply left out stays null and callers must check before iterating.
 */
package com.ww.bean;

import java.util.List;

/**
 * Reply of the shop get_info: the shop, its photos, stores, events and participants.
 */
public class ShopDetalBean {
    private ShopBean shop;
    /**
     * Each photo turns its own OSS key into a URL and carries a check flag for selection in the
     * photo list.
     */
    private List<ShopImgBean> images;
    private List<StoreBean> storeList;
    private List<EventBean> eventList;
    private List<ParticipantBean> participantList;

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public List<ShopImgBean> getImages() {
        return images;
    }

    public void setImages(List<ShopImgBean> images) {
        this.images = images;
    }

    public List<StoreBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreBean> storeList) {
        this.storeList = storeList;
    }

    public List<EventBean> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventBean> eventList) {
        this.eventList = eventList;
    }

    public List<ParticipantBean> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<ParticipantBean> participantList) {
        this.participantList = participantList;
    }
}
