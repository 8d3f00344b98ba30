package com.ralrivia.bean;

/** The home page index. */
public class HomeIndex {
    /** A banner image of the home page. */
    public static class FocusesBean {
        private String thumbnail;

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
