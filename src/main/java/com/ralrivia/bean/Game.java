/*
 * Describes a game entry with logo, title, category, raty and two ids, uniq_id and post_id, plus a
 * model number; getters only.
 */
package com.ralrivia.bean;

/** A game as listed in a collection or a recommendation. */
public class Game {
    private String logo;
    private String title;
    private String category;
    private String raty;
    private String uniq_id;
    private String post_id;
    /**
     * model is an int here but a String in HomeData and Detail.ArticleBean.
     */
    private int model;

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getRaty() {
        return raty;
    }

    public String getUniq_id() {
        return uniq_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public int getModel() {
        return model;
    }
}
