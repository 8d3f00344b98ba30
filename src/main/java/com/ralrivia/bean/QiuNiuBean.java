package com.ralrivia.bean;

/** An upload token for the image cloud. */
public class QiuNiuBean {
    private String token;

    public String getToken() {
        return token;
    }
}
