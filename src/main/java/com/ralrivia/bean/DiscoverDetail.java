/*
 * Holds one list entry's title, category, logo, thumbnail and status as text, with good also as
 * text but comment as an int; getters only, no setters.
 */
package com.ralrivia.bean;

/** A game or item in a discover, category or profile list. */
public class DiscoverDetail {
    private String title;
    private String category;
    private String good;
    private String logo;
    private String status;
    /**
     * An int, so an absent value reads 0 rather than null.
     */
    private int comment;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getGood() {
        return good;
    }

    public String getLogo() {
        return logo;
    }

    public String getStatus() {
        return status;
    }

    public int getComment() {
        return comment;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
