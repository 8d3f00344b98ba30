/*
 * Screen for writing a comment or reply, with an optional star rating, cropped photo and group
 * vote, sent through ISendCommentModel. Submitting first asks the model for an upload token.
 * onResult then uploads the chosen photo, if any, and calls sendComment, which picks one of three
 * send calls by which ids came in the launch Intent. A second onResult, with the send request
 * code, posts the new comment on the event bus and closes with RESULT_OK. Photos come from the
 * camera or gallery, pass through a square crop, and reach filePath through the picture listener
 * set in onCreate.
 */
package com.ralrivia.ui.module.comment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kevin.crop.UCrop;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.ui.module.detail.RefreshCommentEvent;
import com.ralrivia.ui.module.register.CropActivity;
import com.ralrivia.ui.view.SelectPicturePopupWindow;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SendCommentActivity extends AppCompatActivity implements View.OnClickListener, ISendCommentModel.SendCommentModelCallback, SelectPicturePopupWindow.OnSelectedListener {

    /**
     * Request codes for the runtime permission prompts raised before the camera or gallery can
     * open.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private static final int GALLERY_REQUEST_CODE = 0;    //相册选图标记
    private static final int CAMERA_REQUEST_CODE = 1;     //相机拍照标记
    /**
     * Intent extra keys read in onCreate; each launch overload fills a different subset, and any
     * key left out reads back as null or false.
     */
    public static final String KEY_POST_ID = "key_post_id";
    public static final String KEY_MODEL = "key_model";
    public static final String KEY_P_ID = "key_p_id";
    public static final String KEY_UNDER_ID = "key_under_id";
    public static final String KEY_UNIQ_ID = "key_uniq_id";
    public static final String KEY_IS_REPLY = "key_is_reply";
    public static final String KEY_HAS_RATED = "key_has_rated";
    /**
     * Default request code used by the shortest launch overload.
     */
    public static final int REQUEST_ID = 3001;
    public static final String KEY_ARTICLE_ID = "key_article_id";
    public static final String KEY_IS_TOPIC = "key_is_topic";
    public static final String KEY_TOPIC_ID = "key_topic_id";
    public static final String KEY_FUN_ID = "key_fun_id";
    public static final String KEY_POSITION = "key_position";
    private TextView tvSubmit;
    private SimpleDraweeView ivComment;
    private TextView tvTitle;
    private ImageView ibBack;
    private TextView ibPhoto;
    private TextView tvCancel;
    private RelativeLayout rlRating;
    private RelativeLayout rlAddPhoto;
    private ISendCommentModel mModel;
    private RalriviaRatingBar ratingBar;
    private EditText etContent;
    private String mPostId;
    /**
     * Path of the cropped photo to upload; null or empty means the comment goes out without a
     * picture. It is set by the picture listener and cleared by the cancel button.
     */
    String filePath;
    private String mPid;
    private String mUnderId;
    private String mArticleId;
    private String mFunId;
    private String mUniqId;
    private String model;
    /**
     * Base that the uploaded object key is appended to, forming the photo URL sent with the
     * comment.
     */
    private static final String HOST_IMAGE = "http://img.photos.example/";
    private boolean isReply;
    private boolean hasRated;
    private LinearLayout llVote;
    private ImageView cbRedGroup;
    private ImageView cbBlueGroup;
    private ImageView cbDefaultGroup;
    private LinearLayout llRedGroup;
    private LinearLayout llBlueGroup;
    private LinearLayout llDefaultGroup;
    /**
     * Crop output goes to one fixed file in the app cache, so each new crop overwrites the last.
     */
    private Uri mDestinationUri;
    /**
     * Camera capture target on external storage; deleteTempPhotoFile removes it once cropping
     * ends, whether it succeeds or fails.
     */
    private String mTempPhotoPath;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private boolean isTopic;
    private String mTopicId;
    private RelativeLayout rlTop;
    /**
     * Null means no vote; sendComment sets 0 for the red mark and 1 for the blue mark.
     */
    private Integer voteOption;

    @Override
    public void OnSelected(View v, int position) {
        switch (position) {
            case 0:
                takePhoto();
                break;
            case 1:
                pickFromGallery();
                break;
            case 2:
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    public interface OnChoosePicListener {
        void onChoose();
    }

    /**
     * Optional hook run just before the picture popup opens; nothing is called when it is unset.
     */
    private HtmlEditText.OnChoosePicListener onChoosePicListener;

    public void setOnChoosePicListener(HtmlEditText.OnChoosePicListener onChoosePicListener) {
        this.onChoosePicListener = onChoosePicListener;
    }

    /**
     * Starts this screen for a result with post, reply, rating, position and topic extras. It sets
     * no article id, fun id or topic flag, so the vote panel stays hidden.
     */
    public static void launch(Activity activity, String postId, String pid, String model, String underId, String uniqId, boolean isReplyComment, boolean hasRated, int position, String topicId, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_IS_REPLY, isReplyComment);
        intent.putExtra(KEY_HAS_RATED, hasRated);
        intent.putExtra(KEY_P_ID, pid);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_UNDER_ID, underId);
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.setClass(activity, SendCommentActivity.class);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * Comment or reply without a topic: the form above with hasRated false, no position and no
     * topic, under REQUEST_ID.
     */
    public static void launch(Activity activity, String postId, String pid, String model, String underId, String uniqId, boolean isReplyComment) {
        launch(activity, postId, pid, model, underId, uniqId, isReplyComment, false, 0, null, REQUEST_ID);
    }

    /**
     * Variant carrying an article id; a non-empty one makes sendComment use
     * sendArticleCommentData, whatever the other ids are.
     */
    public static void launch(Activity activity, String postId, String pid, String model, String underId, String uniqId, boolean isReplyComment, boolean hasRated, String articleId, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_P_ID, pid);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_IS_REPLY, isReplyComment);
        intent.putExtra(KEY_HAS_RATED, hasRated);
        intent.putExtra(KEY_UNDER_ID, underId);
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.setClass(activity, SendCommentActivity.class);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * The only variant that sets KEY_IS_TOPIC, so it is the only one that can show the vote panel,
     * and then only when topicId is also non-empty.
     */
    public static void launch(Activity activity, String postId, String pid, String model, String underId, String uniqId, boolean isReplyComment, boolean hasRated, boolean isTpoic, int position, String topicId, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_IS_REPLY, isReplyComment);
        intent.putExtra(KEY_HAS_RATED, hasRated);
        intent.putExtra(KEY_IS_TOPIC, isTpoic);
        intent.putExtra(KEY_P_ID, pid);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_UNDER_ID, underId);
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.setClass(activity, SendCommentActivity.class);
        activity.startActivityForResult(intent, requestId);
    }
    /**
     * Variant with a fun id and no post, model or article. With a non-empty funId, sendComment
     * uses sendComments, which carries no rating, photo or vote.
     */
    public static void launch(Activity activity, String funId, String pid, String underId, boolean isReplyComment, boolean hasRated, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_FUN_ID, funId);
        intent.putExtra(KEY_P_ID, pid);
        intent.putExtra(KEY_UNDER_ID, underId);
        intent.putExtra(KEY_IS_REPLY, isReplyComment);
        intent.putExtra(KEY_HAS_RATED, hasRated);
        intent.setClass(activity, SendCommentActivity.class);
        activity.startActivityForResult(intent, requestId);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        isReply = getIntent().getBooleanExtra(KEY_IS_REPLY, false);
        hasRated = getIntent().getBooleanExtra(KEY_HAS_RATED, false);
        isTopic = getIntent().getBooleanExtra(KEY_IS_TOPIC, false);
        mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        mFunId = getIntent().getStringExtra(KEY_FUN_ID);
        AutoUtils.auto(this);
        // Both paths are fixed here so onActivityResult and deleteTempPhotoFile rebuild the same
        // files later.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
        // Installed before any photo can be picked. A crop result shows the preview and the cancel
        // button and stores the path that submit uploads; a null bitmap still records the path.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                tvCancel.setVisibility(View.VISIBLE);
                ivComment.setVisibility(View.VISIBLE);
                ivComment.setImageBitmap(bitmap);
                filePath = fileUri.getEncodedPath();
            }
        });
        mPostId = getIntent().getStringExtra(KEY_POST_ID);
        mPid = getIntent().getStringExtra(KEY_P_ID);
        model = getIntent().getStringExtra(KEY_MODEL);
        mUnderId = getIntent().getStringExtra(KEY_UNDER_ID);
        mUniqId = getIntent().getStringExtra(KEY_UNIQ_ID);
        mTopicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("发表评论");
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("提交");
        tvSubmit.setOnClickListener(this);
        ratingBar = (RalriviaRatingBar) findViewById(R.id.ratingbar);
        etContent = (EditText) findViewById(R.id.et_content);
        // A fun-id comment gets its own hint text.
        if (!(TextUtils.isEmpty(mFunId))) {
            etContent.setHint("要不要说点什么......");
        }
        ivComment = (SimpleDraweeView) findViewById(R.id.iv_comment);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ibPhoto = (TextView) findViewById(R.id.ib_photo);
        rlAddPhoto = (RelativeLayout) findViewById(R.id.rl_add_pic);
        rlRating = (RelativeLayout) findViewById(R.id.rl_rating);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        llVote = (LinearLayout) findViewById(R.id.ll_vote);
        cbRedGroup = (ImageView) llVote.findViewById(R.id.cb_red_group);
        cbBlueGroup = (ImageView) llVote.findViewById(R.id.cb_blue_group);
        cbDefaultGroup = (ImageView) llVote.findViewById(R.id.cb_default_group);
        llRedGroup = (LinearLayout) llVote.findViewById(R.id.ll_red_group);
        llBlueGroup = (LinearLayout) llVote.findViewById(R.id.ll_blue_group);
        llDefaultGroup = (LinearLayout) llVote.findViewById(R.id.ll_default_group);
        // The three vote rows behave as one radio group through their images: a tap sets its own
        // check icon and clears the other two. sendComment later reads the choice back by
        // comparing these drawables.
        llRedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbRedGroup.setImageResource(R.drawable.icn_white_vote);
                cbBlueGroup.setImageBitmap(null);
                cbDefaultGroup.setImageBitmap(null);
            }
        });
        llBlueGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbBlueGroup.setImageResource(R.drawable.icn_white_vote);
                cbRedGroup.setImageBitmap(null);
                cbDefaultGroup.setImageBitmap(null);
            }
        });
        llDefaultGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cbRedGroup.setImageBitmap(null);
                cbBlueGroup.setImageBitmap(null);
                cbDefaultGroup.setImageResource(R.drawable.icn_gray_vote);
            }
        });
        // The vote panel needs both a topic id and the topic flag; otherwise the top bar is hidden
        // here, though the rating block below can show it again.
        if (!(TextUtils.isEmpty(mTopicId)) && isTopic) {
            rlTop.setVisibility(View.VISIBLE);
            llVote.setVisibility(View.VISIBLE);
        } else {
            rlTop.setVisibility(View.GONE);
        }
        // Replies get no rating or photo. A non-reply that is not yet rated shows the rating and
        // the top bar. For example, an unrated comment on a non-topic post has its top bar hidden
        // above and then shown again here. An already rated one keeps whatever the topic check
        // chose.
        if (isReply) {
            rlRating.setVisibility(View.GONE);
            rlAddPhoto.setVisibility(View.GONE);
        } else {
            if (!hasRated) {
                rlTop.setVisibility(View.VISIBLE);
                rlRating.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            }
            rlAddPhoto.setVisibility(View.VISIBLE);
        }
        ibBack.setOnClickListener(this);
        ibPhoto.setOnClickListener(this);
        // The activity passes itself, so both token and send replies return through onResult and
        // onError, told apart by request code.
        mModel = new SendCommentModel(this);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case ISendCommentModel.REQUEST_CODE_QINIU_DATA:
                QiuNiuBean bean = (QiuNiuBean) result;
                String token = bean.getToken();
                // With an empty token nothing further happens and no comment is sent.
                if (!TextUtils.isEmpty(token)) {
                    // Uploads go to storage zone1 under a key of "icon_" plus the current time to
                    // the second in yyyyMMddHHmmss form.
                    Configuration config = new Configuration.Builder().zone(Zone.zone1).build();
                    UploadManager uploadManager = new UploadManager(config);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    final String key = "icon_" + sdf.format(new Date());
                    // With no photo picked the upload is skipped, and the comment is sent with an
                    // empty key, which sendComment turns into an empty photo URL.
                    if (!TextUtils.isEmpty(filePath)) {
                        uploadManager.put(filePath, key,
                                token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // Sends the comment once the upload reports completion,
                                        // using the key the upload handler returns.
                                        sendComment(key);

                                    }
                                }, null);
                    } else {
                        sendComment("");
                    }
                }
                break;
            case ISendCommentModel.REQUEST_CODE_SEND_COMMENT_DATA:
                // On success, listeners are told to refresh with the new Comment, the keyboard is
                // hidden, and RESULT_OK goes back to the launcher before the screen closes.
                ToastUtils.toastShort(this, "发布成功！");
                EventBus.getDefault().post(new RefreshCommentEvent((Comment) result));
                Utility.closeKeybord(etContent, this);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the final request: the photo URL from the key, the rating as an int, and the vote
     * option from the marked row. It then makes one of three model calls, chosen by which ids were
     * passed in.
     */
    private void sendComment(String key) {
        String tempUrl = "";
        if (!(TextUtils.isEmpty(key))) {
            tempUrl = HOST_IMAGE + key;
        }
        // The score is truncated toward zero, so 3.5 stars is sent as 3 and 0.9 as 0.
        int value = new Float(ratingBar.getScore()).intValue();
        // The vote is read only while the vote panel is on screen and the red icon holds a
        // drawable; otherwise voteOption keeps its earlier value, which is null on the first send.
        // A marked red row gives 0, else a marked blue row gives 1, else null, which is also what
        // the default row leads to.
        if (llVote.isShown()) {
            if (cbRedGroup.getDrawable() != null && cbRedGroup.getDrawable().getCurrent() != null) {
                if (cbRedGroup.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.icn_white_vote).getConstantState())) {
                    voteOption = 0;
                } else {
                    if (cbBlueGroup.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.icn_white_vote).getConstantState())) {
                        voteOption = 1;
                    } else {
                        voteOption = null;
                    }
                }
            }
        }
        // An article id wins over a fun id, and a fun id over the post path. For example, a launch
        // with both an article id and a post id sends only the article comment. The fun-id call
        // drops rating, group, photo and vote.
        if (!TextUtils.isEmpty(mArticleId)) {
            mModel.sendArticleCommentData(model, mArticleId, etContent.getText().toString(), mPid, mUnderId, value, mUniqId, tempUrl, this, ISendCommentModel.REQUEST_CODE_SEND_COMMENT_DATA);
        } else {
            if (!TextUtils.isEmpty(mFunId)) {
                mModel.sendComments(mFunId, etContent.getText().toString(), mPid, mUnderId, this, ISendCommentModel.REQUEST_CODE_SEND_COMMENT_DATA);
            }else {
                mModel.sendCommentData(model, mPostId, etContent.getText().toString(), mPid, mUnderId, value, mUniqId, tempUrl, mTopicId, voteOption, SendCommentActivity.this, ISendCommentModel.REQUEST_CODE_SEND_COMMENT_DATA);

            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back returns RESULT_OK, the same result code as a successful send.
            case R.id.ib_back:
                Utility.closeKeybord(etContent, this);
                setResult(RESULT_OK);
                finish();
                break;
            // Opens the camera/gallery chooser; OnSelected handles whichever row is tapped.
            case R.id.ib_photo:
                if (onChoosePicListener != null) {
                    onChoosePicListener.onChoose();
                }
                mSelectPicturePopupWindow.showPopupWindow(SendCommentActivity.this);
                break;
            // Forgets the picked photo so the next submit skips the upload, then hides the preview
            // and this button.
            case R.id.tv_cancel:
                filePath = "";
                ivComment.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                break;
            // Empty text blocks the submit. Non-empty text only starts the token request; the
            // actual send happens later, from onResult.
            case R.id.tv_submit:
                if ((!TextUtils.isEmpty(etContent.getText().toString()))) {
                    mModel.getQiNiuToken(this, ISendCommentModel.REQUEST_CODE_QINIU_DATA);
                } else {
                    ToastUtils.toastShort(this, "请输入内容");
                }
                break;
            default:
                break;
        }
    }

    //从相机选取时调用
    private void takePhoto() {
        // Without write permission this call only asks for it and does not open the camera.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.already),
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            // 跳转到系统的拍照界面
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照相保存的路径
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            // onActivityResult ignores the returned Intent for this code and opens mTempPhotoPath,
            // the file named in EXTRA_OUTPUT.
            startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
        }
    }

    //从图库选取相片时调用
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void pickFromGallery() {
        // Same permission gate as takePhoto, but for reading storage.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.already),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            // 跳转到图库
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            // The pick is limited to images in external media; the chosen item's URI comes back as
            // the result Intent's data.
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);

        }
    }

    /**
     * If the system says a rationale is due, a dialog is shown whose positive button repeats the
     * request, while the negative button has no listener and only closes it. Otherwise the request
     * is made at once. Both branches use the activity's API 23 permission calls, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void requestPermission(@NonNull final String permission, String rationale, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(R.string.already), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.already), null, getString(R.string.already));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Takes title, message, then a listener and text for each button; a null listener leaves that
     * button only closing the dialog.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        builder.show();
    }

    /**
     * 选择图片后，对图片进行裁剪
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera, gallery or crop does nothing
        // here; super runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // The gallery returns a content URI as the Intent's data, which goes straight
                    // to cropping.
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    File temp = new File(mTempPhotoPath);
                    startCropActivity(Uri.fromFile(temp));

                    break;
                case 69: // 裁剪完成
                    handleCropResult(data);
                    break;
                case 96: // 裁剪出错
                    handleCropError(data);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crops to a square scaled to at most 512 by 512 pixels, writes into mDestinationUri, and uses
     * CropActivity as the screen; the outcome returns through onActivityResult.
     */
    public void startCropActivity(Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(SendCommentActivity.this);
    }

    /**
     * Deletes the camera temp file first, since the crop output is a separate cache file. If the
     * bitmap cannot be loaded it stays null, but the listener still gets the URI. A missing output
     * URI or listener shows a toast instead.
     */
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null && mOnPictureSelectedListener != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(SendCommentActivity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the camera temp file and logs the crop error when one is attached; the user sees no
     * message.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("ContentValues", "handleCropError: ", cropError);

        }
    }

    /**
     * Skips the delete when nothing, or a directory, sits at the path, for example when the photo
     * came from the gallery and no camera file was written.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * A single listener slot; setting a new one replaces the one installed in onCreate.
     */
    private OnPictureSelectedListener mOnPictureSelectedListener;

    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    public void setOnPictureSelectedListener(OnPictureSelectedListener l) {
        this.mOnPictureSelectedListener = l;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent can record each period this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
