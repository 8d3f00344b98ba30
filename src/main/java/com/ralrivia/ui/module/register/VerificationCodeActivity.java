/*
 * Runs the SMS code step for three flows chosen by launch extras: forgotten password, binding a
 * new mobile, or registration. onCreate asks RegisterModel to send a code, and the answer to that
 * send stores request_id. A tap on next in VerificationCodeUi then sends a check with the typed
 * code. onResult routes each answer by request code: 1 and 4 for sends, 2 for the check, 0 for
 * registration and 7 for binding. A check answer therefore leads to the reset screen, a bind call
 * or a register call.
 */
package com.ralrivia.ui.module.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.internal.LinkedTreeMap;
import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.login.ForgetPasswordActivity;
import com.ralrivia.utils.AutoUtils;

public class VerificationCodeActivity extends AppCompatActivity implements IRegisterController, IRegisterModel.RegisterModelCallback {

    public static final String KEY_IS_FORGET = "key_is_forget";
    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_IS_BIND = "key_is_bind";

    private IRegisterModel mModel;
    private IRegisterUi mUi;
    private boolean isForget;
    private boolean isBind;
    private long mMoblie;
    private String mVerify;
    private String mRequestId;
    private String mUserName;
    private String mPassWord;

    public static void launch(Context context, boolean isForget, long mobile, boolean isBind) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_FORGET, isForget);
        intent.putExtra(KEY_IS_BIND, isBind);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.setClass(context, VerificationCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Registration launch: it carries user name and password but no bind extra, so isBind reads
     * false and the registration branches run.
     */
    public static void launch(Context context, boolean isForget, long mobile, String userName, String password) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_FORGET, isForget);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_PASSWORD, password);
        intent.setClass(context, VerificationCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        AutoUtils.auto(this);
        isForget = getIntent().getBooleanExtra(KEY_IS_FORGET, false);
        isBind = getIntent().getBooleanExtra(KEY_IS_BIND, false);
        // A missing mobile extra reads as 0.
        mMoblie = getIntent().getLongExtra(KEY_MOBILE, 0);
        mUserName = getIntent().getStringExtra(KEY_USER_NAME);
        mPassWord = getIntent().getStringExtra(KEY_PASSWORD);
        mModel = new RegisterModel(this);
        mUi = new VerificationCodeUi(this, this);
        // isForget takes precedence over isBind. The send uses request code 4 for a reset and 1
        // otherwise, and onResult handles both answers the same way.
        if (isForget) {
            mModel.sendResetPasswordCode(mMoblie, this, 4);
        } else if (isBind) {
            mModel.sendBindMobileCode(mMoblie, this, 1);
        } else {
            mModel.sendCodeData(mMoblie, this, 1);
        }
    }

    @Override
    public void onNextListener(long mobile, String code) {
        if (isForget) {
            mModel.checkCodeData(mMoblie, "findpwd", String.valueOf(code), mRequestId, this, 2);
        } else if (isBind) {
            mModel.checkCodeData(mMoblie, "bindmobile", String.valueOf(code), mRequestId, this, 2);
        } else {
            mModel.checkCodeData(mMoblie, "registerpwd", String.valueOf(code), mRequestId, this, 2);
        }
        //go userperfect page
        if (!isForget && !isBind)
            PerfectActivity.launch(this, UserManager.getInstance().getUserId(), 1001);
    }

    @Override
    public void onSendCodeListener(long mobile, String code) {
    }

    @Override
    public void onWechatListener() {
    }

    @Override
    public void onWeiboListener() {
    }

    public void onNextListener() {

    }

    public void onResetProfileListener(String avatar, String nickName, String birthday, int sex, String steam, String desc) {

    }

    public void onAvatarListener() {

    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 0:
                // A non-null User enables the next button through mUi.loading(), and null disables
                // it through hideloading().
                User user = (User) result;
                if (user != null) {
                    mUi.loading();
                } else {
                    mUi.hideloading();
                }
                break;
            case 1:
            case 4:
                // Gson returns untyped JSON objects as LinkedTreeMap. The request_id read here is
                // what the later check must send back.
                LinkedTreeMap map = (LinkedTreeMap) result;
                if (result != null) {
                    String requestId = (String) map.get("request_id");
                    mRequestId = requestId;
                }
                break;
            case 2:
                LinkedTreeMap treeMap = (LinkedTreeMap) result;
                if (result != null) {
                    String id = (String) treeMap.get("request_id");
                    // Gson reads untyped JSON numbers as Double, so a verify of 1 is stored in
                    // mVerify as the string "1.0" and passed on in that form.
                    Double verify = (Double) treeMap.get("verify");
                    mVerify = String.valueOf(verify);
                    mRequestId = id;
                    if (isForget) {
                        ForgetPasswordActivity.launch(VerificationCodeActivity.this, mMoblie, mVerify, mRequestId, 1001);
                    } else if (isBind) {
                        mModel.bindMobile(mMoblie, mRequestId, mVerify, this, 7);
                    } else {
                        mModel.registerData(mMoblie, mPassWord, mRequestId, mUserName, String.valueOf(verify), "", "", this, 0);
                    }
                }
                break;
            // The bind answer arrives here, and the success screen opens with the "bind" tag.
            case 7:
                LoginSucessActivity.launch(this, "bind", "");
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgetPasswordActivity and PerfectActivity are both started with 1001, so an OK result
        // from either ends this step as well.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            finish();
        }
    }

}
