/*
 * Serializable, which Comment relies on because its son and child lists hold these objects; all
 * fields are strings with getters only.
 */
package com.ralrivia.bean;

import java.io.Serializable;

/** A reply shown under a comment. */
public class CommenChild implements Serializable {
    private String nickname;
    private String content;
    private String pid;
    private String to_author_name;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getPid() {
        return pid;
    }

    public String getTo_author_name() {
        return to_author_name;
    }
}
