package com.ralrivia.ui.module.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Comment input field; it declares the listener told when the user asks to add a picture.
 */
public class HtmlEditText extends EditText {

    public HtmlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChoosePicListener {
        void onChoose();
    }
}
