/*
 * Runs the registration screen: RegisterUi reports user actions through the controller methods,
 * the activity forwards them to RegisterModel with a request code, and the model's replies return
 * through onResult or onError, where that code picks the branch. The phone path takes two steps.
 * Sending a code (request 1) stores the mobile number and the server's request_id. Checking the
 * code (request 2) opens RegisterNextActivity with those values. The social path runs through the
 * UMShareAPI callbacks. It may first ask for READ_PHONE_STATE, then calls requestSideData (request
 * 5), and on success saves the user, posts EventBus events and finishes with RESULT_OK.
 */
package com.ralrivia.ui.module.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.internal.LinkedTreeMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.FooterEvent;
import com.ralrivia.ui.module.main.AvatarEvent;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */

public class RegisterActivity extends AppCompatActivity implements IRegisterController, UMAuthListener,
        IRegisterModel.RegisterModelCallback {

    /**
     * Created in onCreate with this activity as its controller, so button taps come back as
     * onNextListener, onSendCodeListener and the other controller methods.
     */
    private IRegisterUi mUi;
    private IRegisterModel mModel;
    /**
     * Set from the send-code reply, then replaced by the check-code reply before it is passed on
     * to RegisterNextActivity.
     */
    private String mRequestId;
    /**
     * Assigned only in onSendCodeListener; onNextListener checks the code against this stored
     * number, not its own mobile argument.
     */
    private long mMoblie;
    /**
     * Built with String.valueOf on the Double that Gson yields, so a server value of 1 is kept as
     * "1.0".
     */
    private String mVerify;
    private String mCode;
    /**
     * mType through mAvatarUrl keep the social login data so onRequestPermissionsResult can repeat
     * the side request once permission is granted.
     */
    private String mType;
    private String mOpenId;
    private String mUnionid;
    private String mUserName;
    private String mAvatarUrl;

    /**
     * Used both as the RegisterNextActivity request code and as the permission request code;
     * onActivityResult and onRequestPermissionsResult each test it.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * Starts the screen without expecting a result, so the RESULT_OK this screen sets on finishing
     * is not delivered anywhere.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult, not the host activity's.
     */
    public static void launch(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), RegisterActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        AutoUtils.auto(this);
        mModel = new RegisterModel(this);
        mUi = new RegisterUi(this, this);
    }

    @Override
    public void onNextListener(long mobile, String code) {
        // The analytics event is logged before the code is checked, so taps with an empty code are
        // counted too.
        MobclickAgent.onEvent(this, getResources().getString(R.string.statistics_event_reg));
        if (!TextUtils.isEmpty(code)) {
            // Request code 2 routes the reply to the case 2 branch of onResult, which opens the
            // next registration step.
            mModel.checkCodeData(mMoblie, "registerpwd", code, mRequestId,
                    this, 2);
        } else {
            ToastUtils.toastShort(this, "验证码输入有误");
        }
    }

    @Override
    public void onSendCodeListener(long mobile, String code) {
        mMoblie = mobile;
        mCode = code;
        // Request code 1 stores the reply's request_id in onResult, or resets the UI in onError.
        mModel.sendCodeData(mobile, this, 1);
    }

    @Override
    public void onBackListener() {
        // Back also reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onWeiboListener() {
        MobclickAgent.onEvent(this, getResources().getString(R.string.statistics_event_weibo));
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        // The outcome comes back to this activity through onComplete, onError or onCancel.
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, this);
    }

    @Override
    public void onWechatListener() {
        MobclickAgent.onEvent(this, getResources().getString(R.string.statistics_event_weixin));
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        // Only the WeChat path checks that the app is installed; the Weibo path asks for platform
        // info directly.
        boolean install = umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
        if (!install) {
            ToastUtils.toastShort(this, getResources().getString(R.string.toast_wechat_uninstalled));
        } else {
            umShareAPI = UMShareAPI.get(this);
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);

        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 1:
                // Gson turns an untyped JSON object into a LinkedTreeMap, so the keys are read by
                // name.
                LinkedTreeMap map = (LinkedTreeMap) result;
                if (result != null) {
                    mRequestId = (String) map.get("request_id");
                }
                break;
            case 2:
                LinkedTreeMap treeMap = (LinkedTreeMap) result;
                if (result != null) {
                    String requestId = (String) treeMap.get("request_id");
                    // Gson stores JSON numbers as Double in an untyped map, which is why this cast
                    // is used instead of Integer.
                    Double verify = (Double) treeMap.get("verify");
                    mVerify = String.valueOf(verify);
                    mRequestId = requestId;
                    // Launched with REQUEST_CODE, so when the next step returns RESULT_OK,
                    // onActivityResult closes this screen as well.
                    RegisterNextActivity.launch(this, mMoblie, mCode, mRequestId, mVerify, REQUEST_CODE);
                }
                break;
            case 5:
                User user = (User) result;
                if (user != null) {
                    UserManager.getInstance().saveUser(user);

                    // Only a first-time social login shows the success screen, which gets the
                    // "side" marker and the avatar.
                    if (user.isFirst()) {
                        LoginSucessActivity.launch(this, "side", user.getAvatar());
                    }
                }
                // The footer and avatar listeners are told about the login before the screen
                // closes.
                EventBus.getDefault().post(new FooterEvent(true));
                EventBus.getDefault().post(new AvatarEvent(user.getAvatar()));
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    @Override
    public void onError(int code, String msg, int requestCode) {
        switch (requestCode) {
            case 1:
                // A failed send-code request resets the UI by passing 0 and an empty string.
                mUi.setData(0, "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Weibo identifies the user by "uid"; for WeChat this is replaced below by "openid".
        String openID = map.get("uid");

        String opneid = "";
        String unionId = "";
        mUserName = map.get("screen_name");
        mAvatarUrl = map.get("profile_image_url");
        // The platform sets the type sent to the server. WEIXIN sends "wechat" with openid and
        // unionid. SINA sends "weibo" with uid and an empty union id.
        if (share_media == SHARE_MEDIA.WEIXIN) {
            mType = opneid = "wechat";
            openID = map.get("openid");
            mUnionid = unionId = map.get("unionid");
        } else if (share_media == SHARE_MEDIA.SINA) {
            mType = opneid = "weibo";
        }
        mOpenId = openID;
        mUnionid = unionId;
        // The device IMEI needs READ_PHONE_STATE. Without it, the request waits for
        // onRequestPermissionsResult, which replays it from the stored fields.
        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        } else {
            mModel.requestSideData(opneid, openID, mUserName, mAvatarUrl, Utility.getIMEI(RegisterActivity.this),
                    unionId, this, 5);
        }

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // If permission is denied, nothing is sent and the screen stays open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mModel.requestSideData(mType, mOpenId, mUserName, mAvatarUrl, Utility.getIMEI(RegisterActivity.this),
                            mUnionid, this, 5);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the RegisterNextActivity launch closes this screen; every other
        // result is passed on below.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }
        // UMShareAPI needs every activity result so its login flow can reach onComplete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with RESULT_OK through onBackListener; super is still called, and its
        // default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener();
        }
        return super.onKeyDown(keyCode, event);
    }
}
