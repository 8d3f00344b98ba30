/*
 * Describes a subscribed game by title, logo and uniq_id, with comment kept as an int; getters
 * only.
 */
package com.ralrivia.bean;

/** A game the user has subscribed to. */
public class Sub {
    private String title;
    private int comment;
    private String logo;
    private String uniq_id;

    public String getTitle() {
        return title;
    }

    public int getComment() {
        return comment;
    }

    public String getLogo() {
        return logo;
    }

    public String getUniq_id() {
        return uniq_id;
    }
}
