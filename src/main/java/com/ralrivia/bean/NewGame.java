/*
 * Describes one game in the server lists: title, company, category, logo, open_type, server and
 * show_time, plus a web_url; every field is a string with a getter only.
 */
package com.ralrivia.bean;

/** A game in the open-server or test-server list. */
public class NewGame {
    private String open_type;
    private String title;
    private String company;
    private String category;
    /**
     * Kept as text; no parsed time is stored beside it.
     */
    private String show_time;
    private String server;
    private String logo;
    private String web_url;

    public String getOpen_type() {
        return open_type;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getCategory() {
        return category;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getServer() {
        return server;
    }

    public String getLogo() {
        return logo;
    }

    public String getWeb_url() {
        return web_url;
    }
}
