package com.ralrivia.ui.module.discover;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels before every item, the first one included, so the gap also
 * sits at the list's leading edge: above items for "vertical", left of them for "horizontal".
 */
public class SpaceItemContainDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private String mOrientation;

    public SpaceItemContainDecoration(int space, String orientation) {
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if ("horizontal".equals(mOrientation)) {
            outRect.left = mSpace;
        } else {
            outRect.top = mSpace;
        }
    }
}
