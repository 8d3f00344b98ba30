/*
 * Holder of a single position value, set once in the constructor.
 */
package com.ralrivia.ui.module.detail;

public class RefreshViewpagerEvent {
    private int position;

    public RefreshViewpagerEvent(int position){
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
