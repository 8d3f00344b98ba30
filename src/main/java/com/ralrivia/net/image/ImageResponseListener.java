/*
 * Callback that receives a loaded Bitmap or a bare failure signal.
 */
package com.ralrivia.net.image;

import android.graphics.Bitmap;

public interface ImageResponseListener {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
