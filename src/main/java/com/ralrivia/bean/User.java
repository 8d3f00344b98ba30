/*
 * Carries a user record as delivered by the server: identity, profile text, linked account ids, a
 * session key and a few int flags. Fields are filled without setters, so the getters only expose
 * whatever deserialization wrote.
 */
package com.ralrivia.bean;

/** A user account or profile summary as the server returns it. */
public class User {
    private String uid;
    private String avatar;
    private String username;
    private String nickname;
    private String mobile;
    /**
     * The int codes here and in fellowed, fellow_type and login are not defined in this class. A
     * missing value reads as 0, and first reads as false.
     */
    private int sex;
    private String excerpt;
    private String birthday;
    private String steam;
    /**
     * Holds the key for the signed-in session. Treat it like a credential and keep it out of logs.
     */
    private String auth_key;
    private String weixinid;
    private String weiboid;
    private int fellowed;
    private int fellow_type;
    private int login;
    private boolean first;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public int getSex() {
        return sex;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSteam() {
        return steam;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public int getFellowed() {
        return fellowed;
    }

    public int getFellow_type() {
        return fellow_type;
    }

    public int getLogin() {
        return login;
    }

    public boolean isFirst() {
        return first;
    }
}
