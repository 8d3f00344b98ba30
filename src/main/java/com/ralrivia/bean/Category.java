/*
 * Pairs a category id with its title; both are plain strings with getters only.
 */
package com.ralrivia.bean;

/** A game category. */
public class Category {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
