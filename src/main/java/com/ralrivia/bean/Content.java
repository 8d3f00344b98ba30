/*
 * Holds the body of one page in a single flat type, so a given page fills only the fields that
 * apply and leaves the rest null, false or 0. It spans author data, text and media, a link, two
 * time strings, counts, the viewer's dig and follow state, a two-option vote and a list of linked
 * games as GameListBean. No setter exists, so the object is read-only once filled.
 */
package com.ralrivia.bean;

import java.util.List;

/** The body of a post, news, collection, game or topic page. */
public class Content {
    private String id;
    private String uid;
    private String nickname;
    private String author;
    private String avatar;
    private String title;
    private String excerpt;
    private String content;
    private String cover;
    private String image;
    private String link;
    private String linktitle;
    private String create_time;
    private String datetime;
    /**
     * comment and comments are two separate strings, as are good and digg; nothing here ties one
     * to the other.
     */
    private String comment;
    private String comments;
    private String good;
    private String digg;
    private boolean has_digg;
    /**
     * Read through hasFollow rather than an is or get method.
     */
    private boolean has_follow;
    private String vote;
    private String quotation;
    private String vote_a;
    private String vote_b;
    /**
     * Vote tallies are ints while the option labels vote_a and vote_b are text. No total is
     * stored, so a share is count_a / (count_a + count_b), e.g. 3 and 1 give 75% for a; when both
     * are 0 the sum is 0 and must not be divided by.
     */
    private int count_a;
    private int count_b;
    /**
     * voted is a plain flag; no field says which option was chosen.
     */
    private boolean voted;
    private List<GameListBean> game_list;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getLinktitle() {
        return linktitle;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getComment() {
        return comment;
    }

    public String getComments() {
        return comments;
    }

    public String getGood() {
        return good;
    }

    public String getDigg() {
        return digg;
    }

    public boolean isHas_digg() {
        return has_digg;
    }

    public boolean hasFollow() {
        return has_follow;
    }

    public String getVote() {
        return vote;
    }

    public String getQuotation() {
        return quotation;
    }

    public String getVote_a() {
        return vote_a;
    }

    public String getVote_b() {
        return vote_b;
    }

    public int getCount_a() {
        return count_a;
    }

    public int getCount_b() {
        return count_b;
    }

    public boolean isVoted() {
        return voted;
    }

    public List<GameListBean> getGame_list() {
        return game_list;
    }

    /** A game linked from the page. */
    public static class GameListBean {
        private String id;
        private String uniq_id;
        private String title;
        private String display_name;
        private String about;
        private String logo;
        /**
         * Read through hasSub, not an is or get method.
         */
        private boolean has_sub;

        public String getId() {
            return id;
        }

        public String getUniq_id() {
            return uniq_id;
        }

        public String getTitle() {
            return title;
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

        public boolean hasSub() {
            return has_sub;
        }
    }
}
