/*
 * Shows one image from the URL passed in the intent, under the passed title, opens the Umeng share
 * panel for it, and can save it to the device. onCreate reads the extras and binds the views. It
 * then attaches a Fresco controller whose listener hides the spinner and resizes the view when the
 * final image arrives. Last, it simulates a click on the image so the share panel opens at once.
 * Share callbacks report through toasts, and onActivityResult hands results back to the share SDK.
 * Saving takes a GIF path on a new thread or a decoded-bitmap path through the Fresco pipeline.
 */
package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ralrivia.R;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String PHOTO_URL = "photo_url";
    public static final String KEY_TITLE = "key_title";
    private String mPhotoUrl;
    private String mTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private SimpleDraweeView ivSharePhoto;
    private ProgressBar progressBar;
    private TextView tvSave;


    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void launch(Context context, String photoUrl, String title) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(PHOTO_URL, photoUrl);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mPhotoUrl = getIntent().getStringExtra(PHOTO_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // The spinner is hidden only in onFinalImageSet of the controller listener.
        progressBar.setVisibility(View.VISIBLE);
        tvTitle = (TextView) ButterKnife.findById(this, R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(mTitle);
        ivBack = ButterKnife.findById(this, R.id.ib_back);
        ivBack.setOnClickListener(this);
        tvSave = (TextView) ButterKnife.findById(this, R.id.tv_save_photo);
        tvSave.setOnClickListener(this);
        ivSharePhoto = (SimpleDraweeView) findViewById(R.id.iv_share_photo);
        ivSharePhoto.setOnClickListener(this);
        // 1080 becomes the view's layout width once the image arrives; the height is computed
        // separately from the screen width.
        setControllerListener(this, ivSharePhoto, mPhotoUrl, 1080);
        // The simulated click runs the iv_share_photo branch of onClick, so the share panel opens
        // as soon as the screen is created, whether or not the image has loaded.
        ivSharePhoto.performClick();
    }

    /**
     * The layout params are captured now and changed later in the callback, so the view must
     * already have params from its inflated layout; setting the controller on the view starts the
     * load.
     */
    public void setControllerListener(final Activity context, final SimpleDraweeView simpleDraweeView, String imagePath, final int imageWidth) {
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                progressBar.setVisibility(View.GONE);
                // Without image info there is no size to scale by, so the view keeps its current
                // layout.
                if (imageInfo == null) {
                    return;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int imageHeight = imageInfo.getHeight();
                int imagewidth = imageInfo.getWidth();
                // Scale the height by the ratio of screen width to image width
                float scalew = (float) (metrics.widthPixels) / imagewidth;
                layoutParams.width = imageWidth;
                // Example: a 600-by-400 image on a screen 1080 pixels wide gives scalew 1.8 and
                // height 720; the int cast drops any fraction.
                layoutParams.height = (int) (Integer.valueOf(imageHeight) * scalew);
                simpleDraweeView.setLayoutParams(layoutParams);
            }


            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Load errors are only printed as a stack trace.
                throwable.printStackTrace();
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(imagePath))
                .build();
        simpleDraweeView.setController(controller);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.iv_share_photo:
                // The share image is built from the URL string rather than from the image already
                // shown in the view.
                UMImage image = new UMImage(this, mPhotoUrl);
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ
                };
                ShareAction shareAction = new ShareAction(this);
                // The share text is the title followed by a fixed suffix; the panel offers only
                // the four targets in displaylist and reports to umShareListener.
                shareAction.withText(mTitle + "分享自示例小店@示例店长")
                        .withMedia(image)
                        .setDisplayList(displaylist).setCallback(umShareListener).open();
                break;

            case R.id.tv_save_photo:
                // Both save paths finish asynchronously, so this call returns before the image is
                // written.
                saveImageFromDataSource(mPhotoUrl);
                ToastUtils.toastShort(this, "图片保存成功！");
                break;
        }
    }

    /**
     * Null or empty URLs do nothing. A URL containing .gif anywhere, even in its query, goes to
     * Utility.saveGif on a new thread. Any other URL is fetched and decoded by the Fresco
     * pipeline, and the resulting bitmap is passed to Utility.saveImage.
     */
    private void saveImageFromDataSource(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".gif")) {
                // A fresh thread for each GIF save keeps Utility.saveGif off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.saveGif(url, ShareActivity.this);
                    }
                }).start();
            } else {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                // The activity is passed as the caller context that Fresco attaches to this
                // request.
                DataSource<CloseableReference<CloseableImage>> dataSource =
                        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);

                // CallerThreadExecutor runs the subscriber on whichever thread delivers the
                // result, so saveImage may run on a pipeline background thread; a null bitmap,
                // given when the decoded image is not a bitmap, is skipped.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            Utility.saveImage(bitmap, ShareActivity.this);
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
            }
        }
    }

    /**
     * Each share lifecycle callback only shows a toast and changes no state.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtils.toastShort(ShareActivity.this, "正在分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.toastShort(ShareActivity.this, "分享成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.toastShort(ShareActivity.this, "分享失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.toastShort(ShareActivity.this, "分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for share platforms that come back to this activity through an
        // activity result, so the share SDK can finish and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
