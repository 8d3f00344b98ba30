package com.ralrivia.ui.module.login;

/**
 * EventBus event that asks the password and phone screens to close when isClear() is true.
 */
public class ClearEvent {
    private boolean isClear;

    public ClearEvent(boolean isClear) {
        this.isClear = isClear;
    }

    public boolean isClear() {
        return isClear;
    }
}
