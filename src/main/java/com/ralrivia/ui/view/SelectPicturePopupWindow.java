/*
 * Builds a full-width popup from a layout and shows it at the bottom of an activity's window. A
 * tap on one of its three rows becomes a position number for the listener. The popup does not
 * close itself on a tap; the listener calls dismissPopupWindow when it is done.
 */
package com.ralrivia.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrivia.R;
import com.ralrivia.utils.AutoUtils;

/**
 * Bottom sheet offering camera (position 0), gallery (1) and cancel (2); a tapped row is reported
 * to the OnSelectedListener, which decides when to dismiss.
 */
public class SelectPicturePopupWindow extends PopupWindow implements View.OnClickListener {
    private OnSelectedListener mOnSelectedListener;

    public SelectPicturePopupWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_picture, null);
        AutoUtils.auto(contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is set, even a fully transparent one, so that touches outside the popup
        // dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnSelectedListener(OnSelectedListener l) {
        mOnSelectedListener = l;
    }

    public void showPopupWindow(Activity activity) {
        // The decor view only anchors the window; Gravity.BOTTOM with zero offsets puts the popup
        // flush with the bottom edge of the screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopupWindow() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every row tap does nothing, including cancel, and the popup stays
        // open until the user touches outside it.
        if (mOnSelectedListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_take_photo:
                mOnSelectedListener.OnSelected(v, 0);
                break;
            case R.id.tv_pick_photo:
                mOnSelectedListener.OnSelected(v, 1);
                break;
            case R.id.tv_cancel:
                mOnSelectedListener.OnSelected(v, 2);
                break;
        }
    }

    public interface OnSelectedListener {
        void OnSelected(View v, int position);
    }
}
