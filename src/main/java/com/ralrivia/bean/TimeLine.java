/*
 * Models one home timeline entry as a holder whose style int sits beside six parts: banner and
 * huati lists, and single chu, news, comment and simplify objects. News extends Chu, so a news
 * post carries every Chu field plus link data; Chu in turn is the base of SearchDetail.Chu and
 * GameTopic's ChuBean. Son is the reply type shared by Chu.commentSon and Comment.son. The nested
 * Comment is its own class, separate from com.ralrivia.bean.Comment in the same package.
 */
package com.ralrivia.bean;

import java.util.List;

/** An entry of the home timeline; its style says which part is filled. */
public class TimeLine {
    /**
     * style is a plain int; the getters for the other parts do not check it, so a part not filled
     * for this style returns null.
     */
    private int style;
    /**
     * banner and huati are lists, the rest single objects; any of them may be null.
     */
    private List<Banner> banner;
    private List<Huati> huati;
    private Chu chu;
    private News news;
    /**
     * Comment here resolves to the nested TimeLine.Comment, which shadows
     * com.ralrivia.bean.Comment inside this class.
     */
    private Comment comment;
    private Simplify simplify;

    public int getStyle() {
        return style;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public List<Huati> getHuati() {
        return huati;
    }

    public Chu getChu() {
        return chu;
    }

    public News getNews() {
        return news;
    }

    public Comment getComment() {
        return comment;
    }

    public Simplify getSimplify() {
        return simplify;
    }

    /** A banner slide. */
    public static class Banner {
        private String id;
        private String type;
        private String title;
        private String tag;
        private String cover;
        /**
         * Banner has both cover and url, where Huati has a logo and no url.
         */
        private String url;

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

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }
    }

    /** A tile of the topic strip. */
    public static class Huati {
        private String id;
        /**
         * Huati carries both id and uniq_id.
         */
        private String uniq_id;
        private String type;
        private String title;
        private String tag;
        private String logo;

        public String getId() {
            return id;
        }

        public String getUniq_id() {
            return uniq_id;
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

        public String getLogo() {
            return logo;
        }
    }

    /** A post with its first reply. */
    public static class Chu {
        /**
         * Chu's fields are private, so subclasses such as News and SearchDetail.Chu reach them
         * only through these getters.
         */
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
        /**
         * comment and good are counts held as text, e.g. "5"; parse them before doing arithmetic.
         */
        private String comment;
        private String good;
        /**
         * has_digg is only readable; no setter exists here to change it after a dig.
         */
        private boolean has_digg;
        /**
         * Holds Son replies; may be null or empty, and its size need not match the comment count.
         */
        private List<Son> commentSon;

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

        public List<Son> getCommentSon() {
            return commentSon;
        }
    }

    /** A news post with its link. */
    public static class News extends Chu {
        /**
         * A News is also a Chu, so code that takes a Chu can accept it but then sees no link
         * fields.
         */
        private String link;
        private String linktitle;
        private String linkcontent;

        public String getLink() {
            return link;
        }

        public String getLinktitle() {
            return linktitle;
        }

        public String getLinkcontent() {
            return linkcontent;
        }
    }

    /** A comment with its first reply. */
    public static class Comment {
        /**
         * TimeLine.Comment keys itself by comment_id rather than id, and has no title, tag or dig
         * flag.
         */
        private String comment_id;
        private String content;
        private String datetime;
        private String nickname;
        private String uid;
        private String avatar;
        private String cover;
        /**
         * Here the count field is named comments, where Chu names it comment.
         */
        private String comments;
        private String good;
        /**
         * The same Son type as Chu.commentSon.
         */
        private List<Son> son;

        public String getComment_id() {
            return comment_id;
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

        public String getComments() {
            return comments;
        }

        public String getGood() {
            return good;
        }

        public List<Son> getSon() {
            return son;
        }
    }

    /** A short post. */
    public static class Simplify {
        /**
         * Simplify has no id, time or counts, only author and text.
         */
        private String title;
        private String content;
        private String nickname;
        private String uid;
        private String avatar;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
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
    }

    /** A reply shown under a post or comment. */
    public static class Son {
        /**
         * Son carries its own good and comment counts as text, and no id, so replies cannot be
         * told apart by key here.
         */
        private String content;
        private String datetime;
        private String nickname;
        private String uid;
        private String avatar;
        private String good;
        private String comment;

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

        public String getGood() {
            return good;
        }

        public String getComment() {
            return comment;
        }
    }
}
