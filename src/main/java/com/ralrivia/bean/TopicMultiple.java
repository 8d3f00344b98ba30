/*
 * Wraps one mixed list entry that carries a style code next to two optional payloads, a comment
 * and a news post. Callers read the style first and then read the matching getter.
 */
package com.ralrivia.bean;

/** A comment or news entry of a game board; its style says which. */
public class TopicMultiple {
    /**
     * Nothing here checks the style against which payload is filled. The payload the style does
     * not select is normally left null.
     */
    private int style;
    private CommentBean comment;
    private NewsBean news;

    public int getStyle() {
        return style;
    }

    public CommentBean getComment() {
        return comment;
    }

    public NewsBean getNews() {
        return news;
    }

    /** A comment. */
    public static class CommentBean {
        private String id;
        private String content;
        private String update_time;
        private String nickname;
        private String uid;
        private String avatar;
        /**
         * The reply count and the like count below are Strings, so callers must parse them before
         * comparing or adding.
         */
        private String child_count;
        private String good;
        /**
         * Reads false when the reply omits the field, the same as an explicit false.
         */
        private boolean has_digg;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUpdate_time() {
            return update_time;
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

        public String getChild_count() {
            return child_count;
        }

        public String getGood() {
            return good;
        }

        public boolean isHas_digg() {
            return has_digg;
        }
    }

    /** A news post with its link. */
    public static class NewsBean extends TimeLine.News {
    }
}
