// Plain stand-in for the Umeng share client's ShareAction, written for this app; only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Share builder. Nothing is sent anywhere: open() reports the share of the first listed platform
 * as started and done to the callback.
 */
public class ShareAction {
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        if (mListener != null && mPlatforms.length > 0) {
            mListener.onStart(mPlatforms[0]);
            mListener.onResult(mPlatforms[0]);
        }
    }
}
