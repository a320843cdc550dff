/*
 * Holds the parsed reply for one consumption event's detail page: the event, the stores where it
 * applies, and its participants. Fields are plain references with no defaults, so a part missing
 * from the reply stays null.
 */
package com.ww.bean;

import java.util.List;

/**
 * Reply of get_short_info: the event, its stores and participants.
 */
public class ShortEventDetalBean {
    private ShortEventBean event;
    private List<StoreBean> storeList;
    private List<ParticipantBean> participantList;

    public ShortEventBean getEvent() {
        return event;
    }

    public void setEvent(ShortEventBean event) {
        this.event = event;
    }

    public List<StoreBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreBean> storeList) {
        this.storeList = storeList;
    }

    public List<ParticipantBean> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<ParticipantBean> participantList) {
        this.participantList = participantList;
    }
}
