/*
 * Holds one profile timeline entry: the entry's own comment_id, author, content, create_time, pid
 * and to_author_name, and a nested Topic for the item it belongs to. Topic repeats id, title and
 * content at its own level, so getContent() on the entry and on its topic return separate values.
 * Everything is text with getters only.
 */
package com.ralrivia.bean;

/** An entry of a user profile timeline: a comment or recommendation and the topic it belongs to. */
public class ProfileTimeline {
    private Topic topic;
    private String comment_id;
    private String avatar;
    private String nickname;
    /**
     * to_author_name and pid sit together as in CommenChild; either may be null.
     */
    private String to_author_name;
    private String pid;
    private String content;
    private String create_time;

    public Topic getTopic() {
        return topic;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTo_author_name() {
        return to_author_name;
    }

    public String getPid() {
        return pid;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    /** The item a timeline entry belongs to. */
    public static class Topic {
        private String cover;
        private String color;
        private String type;
        private String id;
        private String title;
        private String content;

        public String getCover() {
            return cover;
        }

        public String getColor() {
            return color;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
