package com.ralrivia.ui.module.main;

/**
 * Posted when the signed-in user's avatar changes ("" after logout).
 */
public class AvatarEvent {
    private String avatar;

    public AvatarEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
