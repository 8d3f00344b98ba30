package com.ralrivia.ui.module.discover;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels after every item: below it for "vertical" lists, to its right
 * for "horizontal" ones.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private String mOrientation;

    public SpaceItemDecoration(int space, String orientation) {
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if ("horizontal".equals(mOrientation)) {
            outRect.right = mSpace;
        } else {
            outRect.bottom = mSpace;
        }
    }
}
