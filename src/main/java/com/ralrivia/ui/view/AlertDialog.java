/*
 * A Dialog that cannot be cancelled by back or outside touch and, unless turned off, uses a pop-up
 * animation on a transparent window.
 */
package com.ralrivia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrivia.R;

/**
 * 自定义的Dialog
 */

public class AlertDialog extends Dialog {

    private Window window;
    public AlertDialog(Context context, int theme) {
        this(context, theme, true);
    }

    public AlertDialog(Context context, int theme, boolean enableAnimation) {
        super(context, theme);
        setCancelable(false);
        if(enableAnimation) {
            windowDeploy();
        }
    }

    /**
     * Looks the title view up in the current content, so it must be called after setContentView
     * with a layout holding dialog_title, or the lookup gives null.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titletv= (TextView) findViewById(R.id.dialog_title);
        titletv.setText(title);
        titletv.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message){
        TextView messagetv= (TextView) findViewById(R.id.dialog_message);
        messagetv.setText(message);
        // Only a newline after the first character switches to left alignment: "a\nb" has index 1
        // and is left-aligned, while text starting with a newline keeps the layout gravity.
        if (message.toString().indexOf("\n")>0){
            messagetv.setGravity(Gravity.LEFT| Gravity.CENTER);
        }
        messagetv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置对话框窗口式样，动画等
     */
    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialog_alert_anim_view); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);
    }


}
