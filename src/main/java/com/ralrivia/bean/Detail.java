/*
 * Groups a recommended game's article with its list of Game entries and its Comment list.
 * ArticleBean keeps counts and state in mixed types: comment, author_from and channel are ints,
 * raty and good are text, cut_imgs is a list of image strings, and the viewer's dig and bookmark
 * state are ints rather than flags. Featured reuses this whole shape by extending Detail.
 */
package com.ralrivia.bean;

import java.util.List;

/** A recommended game with its games and comments. */
public class Detail {
    private ArticleBean article;
    private List<Game> gameList;
    private List<Comment> comment;

    public ArticleBean getArticle() {
        return article;
    }

    public List<Game> getGameList() {
        return gameList;
    }

    public List<Comment> getComment() {
        return comment;
    }

    /** The recommended game. */
    public static class ArticleBean {
        private String model;
        private String uniq_id;
        private String title;
        private String excerpt;
        private String about;
        private String thumbnail;
        private String logo;
        private String avatar;
        private String author_name;
        private int author_from;
        private int channel;
        private int comment;
        private String raty;
        private String good;
        /**
         * Unlike GameTopic.GameBean, where cut_imgs is one string, this is a list; it may be null.
         */
        private List<String> cut_imgs;
        /**
         * hasDigged and hasBookmarked return the stored int as is; unlike Comment.hasDig, no
         * boolean is converted here.
         */
        private int has_digged;
        private int has_bookmarked;

        public String getModel() {
            return model;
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

        public String getAbout() {
            return about;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getLogo() {
            return logo;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public int getAuthor_from() {
            return author_from;
        }

        public int getChannel() {
            return channel;
        }

        public int getComment() {
            return comment;
        }

        public String getRaty() {
            return raty;
        }

        public String getGood() {
            return good;
        }

        public List<String> getCut_imgs() {
            return cut_imgs;
        }

        public int hasDigged() {
            return has_digged;
        }

        public int hasBookmarked() {
            return has_bookmarked;
        }
    }
}
