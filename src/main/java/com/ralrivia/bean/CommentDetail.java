/*
 * Holds one comment as father and its replies as son. SonBean extends FatherBean, so every reply
 * carries the same id, author, content, media and good fields, plus the post it belongs to, the
 * name it answers and whether the viewer has digged it. All fields are read-only.
 */
package com.ralrivia.bean;

import java.util.List;

/** A comment with its replies. */
public class CommentDetail {
    private FatherBean father;
    private List<SonBean> son;

    public FatherBean getFather() {
        return father;
    }

    public List<SonBean> getSon() {
        return son;
    }

    /** The comment replied to. */
    public static class FatherBean {
        private String id;
        private String articleId;
        private String articleType;
        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        private String cover;
        private String link;
        private String datetime;
        /**
         * good is text here, so comparing or adding counts needs parsing first.
         */
        private String good;

        public String getId() {
            return id;
        }

        public String getArticleId() {
            return articleId;
        }

        public String getArticleType() {
            return articleType;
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

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getLink() {
            return link;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getGood() {
            return good;
        }
    }

    /** A reply, with whom it answers. */
    public static class SonBean extends FatherBean {
        private String post_id;
        private String to_author_name;
        /**
         * Only replies carry this flag; FatherBean has no dig state, so a SonBean held as a
         * FatherBean must be cast back before isHas_digged can be read.
         */
        private boolean has_digged;

        public String getPost_id() {
            return post_id;
        }

        public String getTo_author_name() {
            return to_author_name;
        }

        public boolean isHas_digged() {
            return has_digged;
        }
    }
}
