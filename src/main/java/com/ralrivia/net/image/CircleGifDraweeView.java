package com.ralrivia.net.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A round Fresco image view (avatars); GIFs loaded through FrescoLoader play in it.
 */
public class CircleGifDraweeView extends SimpleDraweeView {

    public CircleGifDraweeView(Context context) {
        super(context);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    public CircleGifDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
