/*
 * Describes a medal with title, description and two images, thumbnail and gray_url, plus the
 * catched flag; getters only.
 */
package com.ralrivia.bean;

/** A medal a user can earn. */
public class Medal {
    private boolean catched;
    private String title;
    private String description;
    private String thumbnail;
    private String gray_url;

    /**
     * A boolean read through a get method rather than an is method.
     */
    public boolean getCatched() {
        return catched;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getGray_url() {
        return gray_url;
    }
}
