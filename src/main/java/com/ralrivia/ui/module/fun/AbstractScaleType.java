/*
 * Implements a Fresco scale type that fits the child inside the parent rectangle while keeping its
 * aspect ratio, then centres it.
 */
package com.ralrivia.ui.module.fun;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class AbstractScaleType implements ScalingUtils.ScaleType {
    @Override
    public Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
        float srcWidth = (float) parentRect.width();
        float srcHeight = (float) parentRect.height();
        float widthScale = srcWidth / childWidth;
        float heightScale = srcHeight / childHeight;
        // Using the smaller ratio lets the whole child fit. For example, a 200x100 parent with a
        // 50x50 child gives scales 4 and 2, so the scale is 2 and the child becomes 100x100. The
        // 100 leftover pixels of width are split, so dx = left + 50 and dy = top.
        float scale = Math.min(widthScale, heightScale);
        float widthLeft = srcWidth - (childWidth * scale);
        float heightLeft = srcHeight - (childHeight * scale);
        float dx = parentRect.left + widthLeft * 0.5f;
        float dy = parentRect.top + heightLeft * 0.5f;
        outTransform.setScale(scale, scale);
        // Adding 0.5 before the int cast rounds the offsets to the nearest pixel when they are
        // non-negative.
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        return outTransform;
    }
}
