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
    public static class Chu {
        private String id;
        private String type;
        private String title;
        private String tag;
        private String content;
        private String datetime;
        private String nickname;
        private String uid;
        private String avatar;
        private String cover;
        private String comment;
        private String good;
        private boolean has_digg;
        private String display_name;
        private String about;
        private String logo;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public String getContent() {
            return content;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCover() {
            return cover;
        }

        public String getComment() {
            return comment;
        }

        public String getGood() {
            return good;
        }

        public boolean isHas_digg() {
            return has_digg;
        }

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
