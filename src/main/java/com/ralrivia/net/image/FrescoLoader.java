/*
 * Wraps Fresco image loading. A static factory turns a URL, resource id or file path into a Uri
 * inside a Builder, and chained setters record the options. into() writes those options onto the
 * view's hierarchy and installs a new controller, so nothing loads before into() runs. showUrlBlur
 * is a separate one-shot path that skips the Builder and has no placeholder, scaling or autoplay.
 */
package com.ralrivia.net.image;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads images into Fresco views: a builder is made from a URL, a drawable resource or a file
 * path, takes its options, and loads nothing until into() is called. GIFs play.
 */
public class FrescoLoader {

    public static Builder loadUrl(String url) {
        // A null url becomes Uri.EMPTY, so the view loads nothing and Uri.parse never gets null.
        return new Builder(url == null ? Uri.EMPTY : Uri.parse(url));
    }

    public static Builder loadDrawableRes(int resId) {
        // Gives a "res" Uri with the resource id as its path, for example res:2131165184, which
        // Fresco's pipeline resolves as a local resource.
        return new Builder(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
    }

    public static Builder loadFilePath(String path) {
        // There is no null guard here, and new File(null) throws NullPointerException, so path
        // must be non-null.
        return new Builder(Uri.fromFile(new File(path)));
    }

    /** Shows the image at url blurred (the given number of passes of the given radius). */
    public static void showUrlBlur(SimpleDraweeView view, String url, int iterations, int radius) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url == null ? Uri.EMPTY : Uri.parse(url))
                .setPostprocessor(new BlurPostProcessor(radius, view.getContext(), iterations))
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a fresh one each
        // time the view is reloaded.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    public static class Builder {
        private final Uri mUri;
        private int mPlaceholder;
        private ScalingUtils.ScaleType mScaleType;
        private boolean mRoundAsCircle;

        Builder(Uri uri) {
            mUri = uri;
        }

        public Builder placeholderImage(int resId) {
            mPlaceholder = resId;
            return this;
        }

        public Builder scaleType(ScalingUtils.ScaleType scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public Builder roundAsCircle(boolean roundAsCircle) {
            mRoundAsCircle = roundAsCircle;
            return this;
        }

        public void into(SimpleDraweeView view) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            // A resId of 0 is taken as no placeholder and leaves whatever placeholder the
            // hierarchy already had.
            if (mPlaceholder != 0) {
                hierarchy.setPlaceholderImage(mPlaceholder);
            }
            if (mScaleType != null) {
                hierarchy.setActualImageScaleType(mScaleType);
            }
            // Hierarchy changes stick to the view. A false here does not remove rounding set
            // earlier, for example by CircleGifDraweeView.
            if (mRoundAsCircle) {
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            }
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(mUri)
                    .setAutoPlayAnimations(true)
                    .setOldController(view.getController())
                    .build());
        }
    }
}
