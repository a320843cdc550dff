/*
 * Carries one action string, set at construction, in a public field.
 */
package com.ww.bean.event;

public class CloseEvent {
    public String action;

    public CloseEvent(String action) {
        this.action = action;
    }
}
