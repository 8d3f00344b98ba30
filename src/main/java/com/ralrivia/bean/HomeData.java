/*
 * Holds one recommend entry with three separate id strings, title, excerpt, thumbnail and model as
 * text, and comment, good and gameCount as ints; getters only.
 */
package com.ralrivia.bean;

/** An entry of the recommend page. */
public class HomeData {
    /**
     * item_id, id and uniq_id are distinct fields; none is derived from another.
     */
    private String item_id;
    private String id;
    private String uniq_id;
    private String title;
    private String excerpt;
    private String thumbnail;
    private int comment;
    /**
     * An int here, while every other type in this package keeps good as text.
     */
    private int good;
    private int gameCount;
    private String model;

    public String getItem_id() {
        return item_id;
    }

    public String getId() {
        return id;
    }

    public String getUniq_id() {
        return uniq_id;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getComment() {
        return comment;
    }

    public int getGood() {
        return good;
    }

    public int getGameCount() {
        return gameCount;
    }

    public String getModel() {
        return model;
    }
}
