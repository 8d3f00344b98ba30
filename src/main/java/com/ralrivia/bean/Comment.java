/*
 * Carries one comment or recommendation with author, target ids, media, counts and the viewer's
 * dig state, plus two lists of CommenChild replies. Counts such as good, likes, comments and
 * child_count are held as strings. Only has_dig, good and likes have setters, so those three are
 * the state that can change after the object is filled; every other field is read-only.
 */
package com.ralrivia.bean;

import java.io.Serializable;
import java.util.List;

/** A comment or recommendation with its first replies. */
public class Comment implements Serializable {
    private String id;
    private String type;
    private String model;
    private String post_id;
    private String pid;
    private String under_id;
    private String game_id;
    private String uid;
    private String nickname;
    private String avatar;
    private String title;
    private String logo;
    private String content;
    private String cover;
    private String attachment;
    private String link;
    private String datetime;
    private String friendly_time;
    private String vote_option;
    /**
     * Text, and independent of son and child, which can hold fewer replies than this count says.
     */
    private String child_count;
    private String comments;
    private String recommend;
    private String good;
    private String likes;
    private String raty;
    /**
     * has_digg and has_dig are two separate flags: setHas_dig changes only has_dig, so isHas_digg
     * keeps its first value after a toggle.
     */
    private boolean has_digg;
    private boolean has_dig;
    /**
     * son and child are separate lists of the same type; either may be null.
     */
    private List<CommenChild> son;
    private List<CommenChild> child;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPid() {
        return pid;
    }

    public String getUnder_id() {
        return under_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getLink() {
        return link;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getFriendly_time() {
        return friendly_time;
    }

    public String getVote_option() {
        return vote_option;
    }

    public String getChild_count() {
        return child_count;
    }

    public String getComments() {
        return comments;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getGood() {
        return good;
    }

    public String getLikes() {
        return likes;
    }

    public String getRaty() {
        return raty;
    }

    public boolean isHas_digg() {
        return has_digg;
    }

    public boolean isHas_dig() {
        return has_dig;
    }

    /**
     * Turns has_dig into an int: true gives 1, false gives 0.
     */
    public int hasDig() {
        return has_dig ? 1 : 0;
    }

    public List<CommenChild> getSon() {
        return son;
    }

    public List<CommenChild> getChild() {
        return child;
    }

    public void setHas_dig(boolean has_dig) {
        this.has_dig = has_dig;
    }

    /**
     * Takes the new count as a string; to add one, parse the current value and store the result as
     * text, e.g. "12" becomes "13". A null good cannot be parsed.
     */
    public void setGood(String good) {
        this.good = good;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
}
