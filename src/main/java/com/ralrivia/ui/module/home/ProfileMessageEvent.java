package com.ralrivia.ui.module.home;

/**
 * Posted when the user has unread messages (true) or has none (false).
 */
public class ProfileMessageEvent {
    private boolean show;

    public ProfileMessageEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
