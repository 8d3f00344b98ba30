package com.ralrivia.bean;

/** A search result: a user, or a post or game under chu. */
public class SearchDetail {
    private Chu chu;
    private String uid;
    private String nickname;
    private String avatar;
    private boolean has_follow;

    public Chu getChu() {
        return chu;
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

    public boolean isHas_follow() {
        return has_follow;
    }

    /** A post or game found by the search. */
    public static class Chu extends TimeLine.Chu {
        private String display_name;
        private String about;
        private String logo;

        public String getDisplay_name() {
            return display_name;
        }

        public String getAbout() {
            return about;
        }

        public String getLogo() {
            return logo;
        }
    }
}
