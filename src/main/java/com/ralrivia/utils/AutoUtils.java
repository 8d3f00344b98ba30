/*
 * Walks a view tree and rewrites its pixel sizes in place. For each view it scales the layout
 * width and height, margins and paddings, and for text views the text size, by display width over
 * design width, then visits the children. Calling auto twice on the same views scales them twice.
 * If setSize was never called, the display width is read from the first view given.
 */
package com.ralrivia.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a design screen (720x1280 px) to the real screen's width: sizes,
 * margins, paddings and text sizes given in px are multiplied by screen width / design width.
 */
public class AutoUtils {
    private static int sDesignWidth = 720;
    private static int sDisplayWidth;

    public static void setSize(Activity activity, boolean hasStatusBar, int designWidth, int designHeight) {
        sDesignWidth = designWidth;
        sDisplayWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void auto(Activity activity) {
        auto(activity.findViewById(android.R.id.content));
    }

    public static void auto(View view) {
        if (view == null) {
            return;
        }
        if (sDisplayWidth == 0) {
            sDisplayWidth = view.getResources().getDisplayMetrics().widthPixels;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = scale(lp.width);
            lp.height = scale(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(scale(mlp.leftMargin), scale(mlp.topMargin), scale(mlp.rightMargin), scale(mlp.bottomMargin));
            }
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // For example, 24 px text on a 1080 px wide screen with a design width of 720 becomes
            // 36 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * sDisplayWidth / sDesignWidth);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    /** Match/wrap constants (negative) stay as they are. */
    private static int scale(int px) {
        // Zero stays zero. Integer division truncates, so a positive size is kept at least 1 px.
        // For example, 1 px at a ratio of 480/720 would become 0, so it stays 1.
        return px <= 0 ? px : Math.max(1, px * sDisplayWidth / sDesignWidth);
    }
}
