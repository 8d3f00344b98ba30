/*
 * Runs the second registration step: the user sets a name, a password, a short excerpt and an
 * optional avatar, and the code then submits the registration. Tapping the avatar opens
 * SelectPicturePopupWindow, and its OnSelected choice starts the camera or the gallery. Either
 * result goes through startCropActivity, and handleCropResult passes the cropped file to the
 * OnPictureSelectedListener. That listener shows the image and asks the model for a Qiniu token;
 * onResult with request code 10 then uploads the file and stores the resulting address in
 * mAvatarUrl. onNextListener sends every field, with whatever mAvatarUrl holds at that moment, and
 * a successful result with code 0 opens PerfectActivity.
 */
package com.ralrivia.ui.module.register;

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
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.kevin.crop.UCrop;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.bean.User;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.view.SelectPicturePopupWindow;
import com.ralrivia.utils.AutoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as the controller for RegisterNextUi, as the callback for RegisterModel results, and as the
 * listener for the picture popup, so all three report back to this one instance.
 */
public class RegisterNextActivity extends AppCompatActivity implements IRegisterNextController,
        IRegisterModel.RegisterModelCallback,SelectPicturePopupWindow.OnSelectedListener{
    private IRegisterUi mUi;
    private IRegisterModel mModel;

    /**
     * Keys for the Intent extras that launch writes; onCreate reads back the mobile number,
     * request id and verify value.
     */
    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_CODE = "key_code";
    public static final String KEY_REQUEST_ID = "key_request_id";
    public static final String KEY_VERIFY = "key_verify";

    private String mRequestId;
    private String mVerify;
    /**
     * Holds 0 when the Intent carries no mobile extra, because getLongExtra falls back to that
     * default.
     */
    private long mMoblie;

    private EditText etExcerpt;

    /**
     * Full-size camera output is written here on external storage, and deleteTempPhotoFile removes
     * it after each crop result or crop error.
     */
    private String mTempPhotoPath;
    /**
     * Crop output in the app cache directory; each crop overwrites the same cropAvatar.jpeg.
     */
    private Uri mDestinationUri;
    /**
     * Request codes for onActivityResult; they must not clash with UCrop.REQUEST_CROP or 1001,
     * which share the same switch.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private CircleGifDraweeView ivAvatar;
    private OnPictureSelectedListener mOnPictureSelectedListener;

    /**
     * Path of the cropped avatar, set in onPictureSelected and read later when the token arrives
     * and the upload starts.
     */
    String filePath;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Stays null until an upload completion handler runs, and registerData receives whatever it
     * holds when Next is pressed.
     */
    String mAvatarUrl;

    /**
     * Starts this screen for a result, so the finishCode caller learns of success when case 1001
     * in onActivityResult sets RESULT_OK and finishes.
     */
    public static void launch(Activity activity,long mobile, String code, String requestId, String verify,int finishCode) {
        Intent intent = new Intent();
        intent.putExtra(RegisterNextActivity.KEY_MOBILE, mobile);
        intent.putExtra(RegisterNextActivity.KEY_CODE, code);
        intent.putExtra(RegisterNextActivity.KEY_REQUEST_ID, requestId);
        intent.putExtra(RegisterNextActivity.KEY_VERIFY, verify);
        intent.setClass(activity, RegisterNextActivity.class);
        activity.startActivityForResult(intent,finishCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);
        AutoUtils.auto(this);
        // The crop destination and temp photo path must be set before any popup choice, since
        // takePhoto and startCropActivity read them.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropAvatar.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "avatar.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);

        mMoblie = getIntent().getLongExtra(KEY_MOBILE,0);
        mRequestId = getIntent().getStringExtra(KEY_REQUEST_ID);
        mVerify = getIntent().getStringExtra(KEY_VERIFY);

        // The model comes first, then RegisterNextUi, because the UI constructor looks up views in
        // the layout already set above.
        mModel = new RegisterModel(this);
        mUi = new RegisterNextUi(this,this);

        etExcerpt = (EditText)findViewById(R.id.et_excerpt);
        ivAvatar = (CircleGifDraweeView) findViewById(R.id.iv_profile_avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPicturePopupWindow.showPopupWindow(RegisterNextActivity.this);
            }
        });

        // Receives only the cropped file URI; the bitmap argument is ignored and may be null if
        // decoding failed.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                //打开七牛上传图片
                filePath = fileUri.getEncodedPath();
                FrescoLoader.loadFilePath(filePath)
                        .roundAsCircle(true)
                        .placeholderImage(R.drawable.icn_register_cion)
                        .into(ivAvatar);
                //获取token
                mModel.getQiNiuToken(RegisterNextActivity.this, 10);
            }
        });
    }

    /**
     * Called by RegisterNextUi only after its password checks pass; the result comes back to
     * onResult with request code 0.
     */
    @Override
    public void onNextListener(String userName, String passWord) {
        //接口请求完成数据返回，再调用APP页面
        mModel.registerData(mMoblie, passWord, mRequestId, userName, mVerify, mAvatarUrl,etExcerpt.getText().toString().trim(),
                RegisterNextActivity.this, 0);
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // The request code tells which model call finished: 0 for registration, 10 for the upload
        // token.
        switch (requestCode) {
            case 0: {
                User user = (User) result;
                if (user!=null) {
                    // The 1001 request code is matched in onActivityResult to close this screen
                    // once the profile step succeeds.
                    PerfectActivity.launch(RegisterNextActivity.this, user.getUid(),1001);
                }
                break;
            }
            case 10: {
                QiuNiuBean bean = (QiuNiuBean) result;
                String token = bean.getToken();
                if (!TextUtils.isEmpty(token)) {
                    //1.构建配置实例
                    Configuration config = new Configuration.Builder().zone(Zone.zone1).build();
                    //2.实例化UploadManager
                    UploadManager uploadManager = new UploadManager(config);
                    // The object key is "icon_" followed by a 14-digit timestamp to the second, so
                    // two uploads in the same second share a key.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String key = "icon_" + sdf.format(new Date());
                    // The upload is asynchronous; mAvatarUrl is built from the key in the
                    // completion handler, whatever the ResponseInfo reports.
                    uploadManager.put(filePath, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    //info.error中包含了错误信息，可打印调试
                                    mAvatarUrl = "http://img.avatars.example/"+key;
                                }
                            }, null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
    }

    //友盟
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng needs the onResume and onPause calls paired in every activity to count sessions
        // and page time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //运行时权限申请
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system suggests a rationale, a dialog explains it first and its positive button
        // issues the request; the negative button only closes the dialog.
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

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void pickFromGallery() {
        // Without read permission this call only requests it, and the popup stays open; the user
        // must choose the gallery again to open the picker.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN&&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.already), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }else{
            // Closes the popup before handing off to the external picker, whose result arrives as
            // GALLERY_REQUEST_CODE.
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, GALLERY_REQUEST_CODE);
        }
    }

    private void takePhoto() {
        // Same pattern as pickFromGallery, but it checks write permission because the camera app
        // saves into mTempPhotoPath on external storage.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN&&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.already), REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        }else{
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes the full image to the file, so
            // onActivityResult rebuilds the URI from mTempPhotoPath instead of reading data.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void OnSelected(View v, int position) {
        // Positions come from the popup: 0 starts the camera, 1 the gallery, 2 only closes the
        // popup.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch runs only on RESULT_OK, so a cancelled picker, camera or crop leaves the
        // state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    //调用相册后返回
                    Uri pickImageUri = data.getData();
                    startCropActivity(pickImageUri);
                    break;
                case CAMERA_REQUEST_CODE:
                    //调用相机后返回
                    File temp = new File(mTempPhotoPath);
                    // The camera returns no data URI when EXTRA_OUTPUT is given, so the file path
                    // is used directly.
                    Uri tempImageUri = Uri.fromFile(temp);
                    startCropActivity(tempImageUri);
                    break;
                case UCrop.REQUEST_CROP:
                    //裁剪后结果
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                // PerfectActivity returned success; passing RESULT_OK on to this screen's own
                // caller closes both registration steps.
                case 1001:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  裁剪类似微信头像
     */
    public void startCropActivity(Uri uri) {
        // Forces a square crop no larger than 512 by 512 pixels, shown in CropActivity and written
        // to mDestinationUri.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1,1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    private void handleCropResult(Intent result) {
        // The temp camera file is deleted before the output is checked, so it goes even when the
        // crop output is missing.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        // A missing output URI and a missing listener both end in the same toast instead of an
        // upload.
        if (null != resultUri && null != mOnPictureSelectedListener) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The listener is called even if getBitmap threw and bitmap is still null.
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        UCrop.getError(result);
    }

    /**
     * The isFile check keeps a directory at that path from being deleted.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the one set in onCreate.
     */
    public void setOnPictureSelectedListener(OnPictureSelectedListener l) {
        mOnPictureSelectedListener = l;
    }

    /**
     * Callback from handleCropResult with the cropped file URI and its decoded bitmap, or null if
     * decoding failed.
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }
}
