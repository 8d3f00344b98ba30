/*
 * Login screen in which this activity acts as the controller between OfficialLoginUi (the views)
 * and LoginModel (the requests). Taps arrive through the ILoginController methods: a mobile and
 * password go to requestOfficialData with request code 0, while the WeChat and Weibo buttons ask
 * the social SDK for the platform profile, which onComplete turns into requestSideData with code
 * 1. Both requests end in onResult, which posts events, sets RESULT_OK and finishes.
 * onActivityResult forwards every result to UMShareAPI so the SDK can report the third-party login
 * back to this activity's UMAuthListener methods.
 */
package com.ralrivia.ui.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.ui.module.home.FooterEvent;
import com.ralrivia.ui.module.main.AvatarEvent;
import com.ralrivia.ui.module.register.LoginSucessActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.register.VerificationPhoneActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.Utility;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements ILoginController,
        UMAuthListener,ILoginModel.LoginModelCallback {

    private ILoginUi mUi;
    private ILoginModel mModel;
    /**
     * Starts the screen with no request code, so the caller gets no result.
     */
    public static void launch(Activity context){
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * requestId is used as the request code, so the caller's onActivityResult receives the
     * RESULT_OK set in onResult.
     */
    public static void launch(Activity context, int requestId){
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivityForResult(intent,requestId);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_login);
        AutoUtils.auto(this);
        mModel = new LoginModel(this);
        mUi = new OfficialLoginUi(this,this);
    }

    /**
     * Request code 0 is the mobile login and 1 is the third-party login, and both end here. A
     * login value below 2 also opens LoginSucessActivity. FooterEvent and AvatarEvent are posted so
     * the home list and the main avatar follow the signed-in user.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        User user = (User) result;
        if (user!=null&&user.getLogin()<2){
            LoginSucessActivity.launch(this,"official",user.getAvatar());
        }
        EventBus.getDefault().post(new FooterEvent(true));
        EventBus.getDefault().post(new AvatarEvent(user.getAvatar()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onWeiboListener() {
        // getPlatformInfo reports back to this activity as UMAuthListener, through onComplete,
        // onError or onCancel.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, this);
    }

    @Override
    public void onWechatListener() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void onOfficialListener() {

    }

    @Override
    public void onOfficialListener(long mobile,String password) {

        // Request code 0 marks the mobile login when the model calls back into onResult.
        mModel.requestOfficialData(mobile,password,this,0);
    }

    @Override
    public void onRegisterlListener() {
        RegisterActivity.launch(this);
    }

    @Override
    public void onForgetPasswordlListener() {
        // The forgotten-password flow starts at phone verification rather than at
        // ForgetPasswordActivity.
        VerificationPhoneActivity.launch(this,false);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // The profile map is read by key; values missing from it come through as null.
        String openId = map.get("uid");
        String projectName = map.get("screen_name");
        String profileImage = map.get("profile_image_url");
        String type = "";
        // QQ is mapped even though only the WeChat and Weibo buttons call getPlatformInfo here.
        // Any other platform leaves type empty.
        if (share_media == SHARE_MEDIA.QQ) {
            type = "qq";
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            type = "wechat";
            // For WeChat the openId is replaced by the unionid; the unionid is also passed on its
            // own for every platform.
            openId = map.get("unionid");
        } else if (share_media == SHARE_MEDIA.SINA) {
            type = "weibo";
        }
        // Request code 1 marks the third-party login; the device id from Utility.getIMEI goes
        // along with the profile.
        mModel.requestSideData(type, openId, projectName, profileImage, Utility.getIMEI(this), map.get("unionid"), this, 1);

    }

    @Override
    public void onSettingListener() {
    }

    /**
     * SDK failures and cancellations do nothing, so the login screen stays open.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social SDK's login answer comes back as an activity result, so it is passed to
        // UMShareAPI, after the QQ error hook, to reach onComplete.
        UMShareAPI.get(this).HandleQQError(this, requestCode, this);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
