/*
 * Bundles a game board: its GameBean, a list of ListBean posts that each wrap a TimeLine.Chu
 * subtype, and a list of TopicMultiple comments. ChuBean adds nothing to TimeLine.Chu, so each
 * post exposes exactly the fields of a home-timeline post.
 */
package com.ralrivia.bean;

import java.util.List;

/** A game discussion board with its posts and comments. */
public class GameTopic {
    private GameBean game;
    private List<ListBean> list;
    private List<TopicMultiple> comment;

    public GameBean getGame() {
        return game;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<TopicMultiple> getComment() {
        return comment;
    }

    /** The game of the board. */
    public static class GameBean {
        private String title;
        /**
         * A single string here, not a list.
         */
        private String cut_imgs;
        private boolean has_sub;

        public String getTitle() {
            return title;
        }

        public String getCut_imgs() {
            return cut_imgs;
        }

        public boolean hasSub() {
            return has_sub;
        }
    }

    /** A post entry. */
    public static class ListBean {
        private ChuBean chu;

        public ChuBean getChu() {
            return chu;
        }

        /** The post. */
        public static class ChuBean extends TimeLine.Chu {
        }
    }
}
