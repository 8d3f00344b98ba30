package com.ralrivia.bean;

import java.util.List;

/** A game a user can pick on the first-run screen, with its category tags. */
public class UserGame {
    private String name;
    private String logo;
    private String category;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }
}
