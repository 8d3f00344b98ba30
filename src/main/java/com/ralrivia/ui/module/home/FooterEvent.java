package com.ralrivia.ui.module.home;

/**
 * Posted on login (true) and logout (false) so the home list shows or hides its footer.
 */
public class FooterEvent {
    private boolean show;

    public FooterEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
