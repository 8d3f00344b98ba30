/*
 * Holds one topic row of a list, every field kept as a String, the comment count included, so any
 * arithmetic needs parsing first. The class has getters but no setters or constructor arguments,
 * so values arrive only through code that writes the private fields directly, such as a reflective
 * JSON mapper.
 */
package com.ralrivia.bean;

/** A topic entry in the topic list. */
public class Topic {
    private String title;
    private String quotation;
    private String datetime;
    private String comments;
    private String nickname;
    private String cover;
    private String avatar;
    private String id;
    private String type;
    private String uid;

    public String getTitle() {
        return title;
    }

    public String getQuotation() {
        return quotation;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * A String, not a number, and null when the reply leaves it out.
     */
    public String getComments() {
        return comments;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }
}
