/*
 * Holds a user profile: text fields for excerpt, nickname, reg_time, level_title and avatar,
 * follower and following counts kept as text, two ints sub and fellow_type, and a list of colour
 * strings in color.
 */
package com.ralrivia.bean;

import java.util.List;

/** A user profile with counts and colours. */
public class Profile {
    private String excerpt;
    private String nickname;
    private String reg_time;
    private String follower;
    private String following;
    private String level_title;
    private int sub;
    private String avatar;
    /**
     * fellow_type is a bare int with no named values here.
     */
    private int fellow_type;
    private List<String> color;

    public String getExcerpt() {
        return excerpt;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getFollower() {
        return follower;
    }

    public String getFollowing() {
        return following;
    }

    public String getLevel_title() {
        return level_title;
    }

    public int getSub() {
        return sub;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFellow_type() {
        return fellow_type;
    }

    public List<String> getColor() {
        return color;
    }
}
