/*
 * Plain getter and setter record for one feedback message: its text, its creation time and its
 * speaker id.
 */
package com.ww.bean;

/**
 * A feedback message; id_speaker "0" is the service, anything else the user.
 */
public class FeedbackBean {
    private String content;
    /**
     * Kept as the string received; nothing here parses it.
     */
    private String created;
    private String id_speaker;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getId_speaker() {
        return id_speaker;
    }

    public void setId_speaker(String id_speaker) {
        this.id_speaker = id_speaker;
    }
}
