/*
 * Holds one ranking row: title, category, good and logo, all strings with getters only, so good
 * must be parsed before any numeric compare.
 */
package com.ralrivia.bean;

/** A game in a ranking list. */
public class Ranking {
    private String title;
    private String category;
    private String good;
    private String logo;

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
}
