/*
 * Holds one page of the article list: a single Daily entry kept apart from the ListBean entries.
 * Neither type has setters or a constructor that sets fields, so values can only be filled by
 * reflection. Until then every String reads null and the int comment reads 0.
 */
package com.ralrivia.bean;

import java.util.List;

/** A page of the article list with the daily article. */
public class Article {
    private Daily daily;
    /**
     * May be null or empty; getList returns this same list, so changes made to it show through the
     * Article.
     */
    private List<ListBean> list;

    public Daily getDaily() {
        return daily;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** The daily article. */
    public static class Daily {
        private String id;
        private String title;
        private String content;
        private String nickname;
        private String avatar;
        private String thumbnail;
        private String category;
        private String friendly_time;
        /**
         * A count kept as an int, unlike the String fields around it, so an absent value reads 0
         * rather than null.
         */
        private int comment;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getCategory() {
            return category;
        }

        public String getFriendly_time() {
            return friendly_time;
        }

        public int getComment() {
            return comment;
        }
    }

    /** An article entry. */
    public static class ListBean {
        /**
         * ListBean keeps an excerpt where Daily keeps full content, and has no avatar, category,
         * time or comment count.
         */
        private String id;
        private String title;
        private String excerpt;
        private String nickname;
        private String thumbnail;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getNickname() {
            return nickname;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
