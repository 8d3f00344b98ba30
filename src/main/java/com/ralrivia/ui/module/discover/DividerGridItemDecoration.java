/*
 * Reads the theme's listDivider once, reserves a strip of that thickness on the right and bottom
 * of every cell, and paints both strips under the children in onDraw. The same thickness rule
 * drives both the offsets and the drawing.
 */
package com.ralrivia.ui.module.discover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // This can be null when the theme defines no listDivider. In that case both methods below
        // return early, so there are no lines and no gaps.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The cast requires every child to carry RecyclerView.LayoutParams, which is the
            // normal case for RecyclerView children.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Falls back to 1 px when the drawable reports no intrinsic height (for example a
            // plain color, which reports -1). The width is ignored, so the vertical lines use the
            // height as their thickness too.
            int size = mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
            // bottom line, running under the right-hand line as well
            int top = child.getBottom() + params.bottomMargin;
            // The bottom line runs size pixels past the right edge to fill the corner square. For
            // example, with right 100, margin 0 and size 2, it ends at 102, where the right line
            // spans 100 to 102.
            mDivider.setBounds(child.getLeft() - params.leftMargin, top,
                    child.getRight() + params.rightMargin + size, top + size);
            mDivider.draw(c);
            // right-hand line
            int left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, child.getTop() - params.topMargin,
                    left + size, child.getBottom() + params.bottomMargin);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int size = mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
        // Every cell gets the gap, including the last column and last row, so the grid also ends
        // with a trailing line on those edges.
        outRect.set(0, 0, size, size);
    }
}
