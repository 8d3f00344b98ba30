package com.ralrivia.bean;

/** A hot search keyword. */
public class HotKey {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
