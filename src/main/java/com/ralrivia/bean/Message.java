/*
 * Holds one inbox message: its content, type and create_time, plus from_type, from_id and item_id;
 * all are strings with getters only.
 */
package com.ralrivia.bean;

/** An inbox message. */
public class Message {
    private String create_time;
    private String type;
    private String content;
    private String from_type;
    private String item_id;
    private String from_id;

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFrom_type() {
        return from_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getFrom_id() {
        return from_id;
    }
}
