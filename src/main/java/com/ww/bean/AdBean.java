package com.ww.bean;

import java.io.Serializable;

/**
 * An ad to see before answering its question; id is the event it belongs to.
 */
public class AdBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String question;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
