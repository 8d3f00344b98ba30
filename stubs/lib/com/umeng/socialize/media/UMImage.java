// Plain stand-in for the Umeng share client's image, written for this app; only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its url. The stand-in shares nothing, so the url is not kept.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
