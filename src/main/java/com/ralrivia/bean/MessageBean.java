package com.ralrivia.bean;

import java.util.List;

/** An inbox message text split into highlighted parts and the plain text between them. */
public class MessageBean {
    private List<String> list;
    private String[] array;

    public MessageBean(List<String> list, String[] array) {
        this.list = list;
        this.array = array;
    }

    public List<String> getList() {
        return list;
    }

    public String[] getArray() {
        return array;
    }
}
