/*
 * Describes one collection with its author, ids and images, and carries its games as a list of
 * Game objects.
 */
package com.ralrivia.bean;

import java.util.List;

/** A game collection put together by an editor. */
public class Collection {
    private String id;
    private String title;
    private String excerpt;
    private String author;
    private String author_id;
    private String uid;
    private String thumbnail;
    private String avatar;
    /**
     * gameCount is its own int and is not derived from game_list, so the two can differ, e.g. a
     * count of 12 with only 3 games in the list.
     */
    private int gameCount;
    private List<Game> game_list;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getUid() {
        return uid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGameCount() {
        return gameCount;
    }

    public List<Game> getGame_list() {
        return game_list;
    }
}
