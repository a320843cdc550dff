/*
 * Pairs an action type string with an online flag. ShopEventTypeBean looks these pairs up by event
 * type id, and when no pair exists it uses "3" for the action type and false for online.
 */
package com.ww.bean;

public class ShopEventTypeStatus {

    private String actionType;
    private boolean online;

    public ShopEventTypeStatus(String actionType, boolean online) {
        super();
        this.actionType = actionType;
        this.online = online;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
