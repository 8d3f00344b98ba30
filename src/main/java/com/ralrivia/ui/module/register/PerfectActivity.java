/*
 * Lets the signed-in user edit a profile and link accounts. onCreate loads the profile through
 * RegisterModel, and each reply arrives in onResult keyed by request code. A new avatar goes from
 * camera or gallery through CropActivity via UCrop, then a token request and an upload that
 * replaces mAvatarUrl. Saving sends the profile, reads it back, stores it and finishes. WeChat and
 * Weibo authorisation answers reach onComplete because onActivityResult forwards every result to
 * UMShareAPI.
 */
package com.ralrivia.ui.module.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kevin.crop.UCrop;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralrivia.R;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.bean.User;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.view.SelectPicturePopupWindow;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Completes or edits the signed-in user's profile: nickname, steam, signature and avatar, plus
 * WeChat, Weibo and phone binding. Saving stores the refreshed profile and returns RESULT_OK.
 */
public class PerfectActivity extends AppCompatActivity implements IPerfectController,
        IRegisterModel.RegisterModelCallback, UMAuthListener, SelectPicturePopupWindow.OnSelectedListener {
    public static final String KEY_UID = "key_uid";

    /**
     * Used both as the permission request code and as the activity request code for the gallery
     * pick.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    /**
     * Likewise shared by the storage permission request and the camera capture.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Result code of the phone-binding screen; a RESULT_OK reply triggers a profile reload.
     */
    private static final int BIND_REQUEST_CODE = 2001;

    private IPerfectUi mUi;
    private IRegisterModel mModel;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private CircleGifDraweeView ivAvatar;
    /**
     * Fixed external-storage file the camera writes into; removed after cropping or after a crop
     * error.
     */
    private String mTempPhotoPath;
    /**
     * Cache file CropActivity writes, with the same name each time.
     */
    private Uri mDestinationUri;
    /**
     * Local path of the last cropped picture, read when the upload token arrives.
     */
    private String mFilePath;
    /**
     * Avatar sent with the profile: the stored one until an upload of a new one succeeds.
     */
    private String mAvatarUrl;
    /**
     * Set once the profile is saved, so the next profile reply is stored and ends the screen.
     */
    private boolean isSaving;

    public static void launch(Activity activity, String uid, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UID, uid);
        intent.setClass(activity, PerfectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_perfect);
        AutoUtils.auto(this);
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropAvatar.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "avatar.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
        // Starts as the stored avatar, so saving without a new picture keeps it.
        mAvatarUrl = UserManager.getInstance().getUserAvatar();

        mModel = new RegisterModel(this);
        mUi = new RegisterPerfectUi(this, this);
        ivAvatar = (CircleGifDraweeView) findViewById(R.id.iv_avatar);
        // isSaving is false here, so this first reply only fills the form.
        mModel.getUserProfile(this, IRegisterModel.REQUEST_CODE_GET_PROFILE_CODE);
    }

    @Override
    public void onWechatListener() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void onWeiboListener() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, this);
    }

    @Override
    public void onBackListener() {
        finish();
    }

    /**
     * The Ui passes an empty avatar, the nickname, the steam id and the signature, in the order
     * RegisterModel.resetProfile takes them; the avatar sent is mAvatarUrl.
     */
    @Override
    public void onResetProfileListener(String avatar, String nickName, String steam, String desc) {
        mModel.resetProfile(mAvatarUrl, nickName, steam, desc, this,
                IRegisterModel.REQUEST_CODE_RESET_PROFILE_DATA);
    }

    @Override
    public void onAvatarListener() {
        mSelectPicturePopupWindow.showPopupWindow(this);
    }

    @Override
    public void OnSelected(View v, int position) {
        // Position 0 is the camera, 1 the gallery, and anything else closes the popup.
        switch (position) {
            case 0:
                takePhoto();
                break;
            case 1:
                pickFromGallery();
                break;
            default:
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
        }
    }

    /**
     * Without the permission this only asks for it; the user picks again once it is granted.
     */
    private void pickFromGallery() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_REQUEST_CODE);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
        }
    }

    private void takePhoto() {
        // Write permission is asked for because the camera saves into mTempPhotoPath on external
        // storage; the popup stays open meanwhile.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the picture lands at the known path, which is why
            // onActivityResult crops that file rather than reading the returned data.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case IRegisterModel.REQUEST_CODE_GET_PROFILE_CODE: {
                User user = (User) result;
                // Example: the initial load and a reload after phone binding find isSaving false
                // and refresh the form; once a save has set it, the same reply is stored and
                // closes the screen.
                if (isSaving) {
                    UserManager.getInstance().saveUser(user);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    mUi.setData(user);
                }
                break;
            }
            case IRegisterModel.REQUEST_CODE_RESET_PROFILE_DATA:
                // The reply holds only a message, so the saved profile is read back to store it.
                isSaving = true;
                mModel.getUserProfile(this, IRegisterModel.REQUEST_CODE_GET_PROFILE_CODE);
                break;
            case IRegisterModel.REQUEST_CODE_QINIU_DATA: {
                // An empty token skips the upload, so mAvatarUrl keeps its previous value.
                String token = ((QiuNiuBean) result).getToken();
                if (!TextUtils.isEmpty(token)) {
                    Configuration config = new Configuration.Builder().zone(Zone.zone1).build();
                    // The key is the prefix plus local time to the second, so two uploads within
                    // one second get the same key.
                    String key = "icon_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // The handler runs later: only a successful upload changes mAvatarUrl, and a
                    // failure shows a toast and keeps the old value. A save sends whatever
                    // mAvatarUrl holds at that moment.
                    new UploadManager(config).put(mFilePath, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                mAvatarUrl = "http://img.avatars.example/" + key;
                            } else {
                                ToastUtils.toastShort(PerfectActivity.this, "头像上传失败");
                            }
                        }
                    }, null);
                }
                break;
            }
            case IRegisterModel.REQUEST_CODE_BIND_WECHAT_EXTRANET:
                // Only the success reply sets the flag; a failed bind reaches the empty onError
                // and changes nothing.
                mUi.setWechatBind(true);
                break;
            case IRegisterModel.REQUEST_CODE_BIND_WEIBO_EXTRANET:
                mUi.setWeiboBind(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String msg, int requestCode) {
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    /**
     * WeChat gives "openid" and "unionid"; Weibo gives "uid" and no union id.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        if (share_media == SHARE_MEDIA.WEIXIN) {
            mModel.bindExtranet("wechat", map.get("openid"), map.get("unionid"), this,
                    IRegisterModel.REQUEST_CODE_BIND_WECHAT_EXTRANET);
        } else if (share_media == SHARE_MEDIA.SINA) {
            mModel.bindExtranet("weibo", map.get("uid"), "", this,
                    IRegisterModel.REQUEST_CODE_BIND_WEIBO_EXTRANET);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first and for every result, so WeChat and Weibo authorisation replies reach
        // onComplete; the branches below act on the picture and crop codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // CropActivity reports a failure with this code; the temporary camera file is removed, and
        // nothing is shown or uploaded.
        if (resultCode == UCrop.RESULT_ERROR) {
            deleteTempPhotoFile();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // The picked picture's content uri comes back in the result data.
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    break;
                // Example: the camera path runs CAMERA_REQUEST_CODE, then UCrop.REQUEST_CROP, then
                // handleCropResult; a cancelled step returns another result code and stops the
                // chain.
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case BIND_REQUEST_CODE:
                    // The bound number is on the server now; the profile is read again to show it.
                    mModel.getUserProfile(this, IRegisterModel.REQUEST_CODE_GET_PROFILE_CODE);
                    break;
                default:
                    break;
            }
        }
    }

    private void startCropActivity(Uri uri) {
        // A 1:1 ratio with a 512x512 maximum makes CropActivity cut the centre square and shrink
        // it to at most 512 pixels a side, written to mDestinationUri.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    /**
     * Shows the cropped picture and asks for an upload token; the upload starts when it arrives.
     */
    private void handleCropResult(Intent result) {
        // Removed first, since the crop has its own copy; when no camera file exists, nothing is
        // deleted.
        deleteTempPhotoFile();
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // getPath works here because the output uri is a file uri.
            mFilePath = resultUri.getPath();
            // Every crop writes the same file, so the picture shown before is dropped from the cache.
            Fresco.getImagePipeline().evictFromCache(resultUri);
            FrescoLoader.loadFilePath(mFilePath)
                    .roundAsCircle(true)
                    .placeholderImage(R.drawable.icn_register_cion)
                    .into(ivAvatar);
            // The token reply arrives in onResult under REQUEST_CODE_QINIU_DATA, which starts the
            // upload.
            mModel.getQiNiuToken(this, IRegisterModel.REQUEST_CODE_QINIU_DATA);
        } else {
            ToastUtils.toastShort(this, "无法剪切选择图片");
        }
    }

    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        // Only an existing regular file is deleted; a missing one is ignored.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }
}
