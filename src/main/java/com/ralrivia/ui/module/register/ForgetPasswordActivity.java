/*
 * Runs password recovery as a chain of three model requests: send a reset SMS code, check the
 * typed code, then submit the new password with the verify value and request id returned by the
 * check. ForgetPasswordUi validates input and calls the IForgetPasswordController methods. Replies
 * arrive in onResult keyed by request code, and the number, password and request id are kept in
 * fields between steps. The activity also listens on the default EventBus for a ClearEvent that
 * closes it, registering in onCreate and unregistering in onDestroy.
 */
package com.ralrivia.ui.module.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.ui.module.login.ClearEvent;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends AppCompatActivity implements IForgetPasswordController, IRegisterModel.RegisterModelCallback {

    private IRegisterModel mModel;
    private IRegisterUi mUi;
    private String mRequestId;
    private String mVerify;
    /**
     * Holds the new password from onNextListener until the check-code reply passes it to
     * findPassword.
     */
    private String mPassword;
    /**
     * Number stored by the send-code step; findPassword uses this value, whereas checkCodeData
     * receives the number typed when Next is pressed.
     */
    private long mMobile;

    /**
     * Starts the screen with a plain startActivity, so no result comes back to the caller.
     */
    public static void launch(Context context){
        Intent i = new Intent();
        i.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        AutoUtils.auto(this);

        mModel = new RegisterModel(this);
        mUi = new ForgetPasswordUi(this,this);
        // Matches the unregister in onDestroy; between the two calls, finishEventBus can close
        // this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNextListener(long mobile, String passWord, String code) {
        mPassword = passWord;
        if (!TextUtils.isEmpty(code)) {
            // The typed code goes out with purpose "findpwd" and the request id saved from the
            // send-code reply; an empty code only shows a toast and sends nothing.
            mModel.checkCodeData(mobile, "findpwd", code, mRequestId, this, IRegisterModel.REQUEST_CODE_CHECK_CODE_DATA);
        } else {
            ToastUtils.toastShort(this, "验证码输入有误");
        }
    }

    @Override
    public void onSendCodeListener(long mobile, String code) {
        mMobile = mobile;
        mModel.sendResetPasswordCode(mobile, this, IRegisterModel.REQUEST_CODE_SEND_FIND_PASSWORD_CODE);
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onResult(@NonNull Object object, int requestCode) {
        switch (requestCode) {
            case IRegisterModel.REQUEST_CODE_SEND_FIND_PASSWORD_CODE: {
                LinkedTreeMap result = (LinkedTreeMap) object;
                if (object != null) {
                    mRequestId = (String) result.get("request_id");
                }
                break;
            }
            case IRegisterModel.REQUEST_CODE_CHECK_CODE_DATA: {
                LinkedTreeMap result = (LinkedTreeMap) object;
                if (object != null) {
                    String requestId = (String) result.get("request_id");
                    Double verify = (Double) result.get("verify");
                    // The reply map holds JSON numbers as Double, so a verify of 5678 is forwarded
                    // as "5678.0".
                    mVerify = String.valueOf(verify);
                    mRequestId = requestId;

                    // The reset request is started from the check reply, so it runs only after the
                    // code check has returned a non-null reply.
                    mModel.findPassword(mMobile,mPassword,mVerify,mRequestId,this,IRegisterModel.REQUEST_CODE_FIND_PASSWORD_CODE);
                }
                break;
            }
            case IRegisterModel.REQUEST_CODE_FIND_PASSWORD_CODE: {
                if (object != null) {
                    // The screen closes only after a non-null reset reply.
                    ToastUtils.toastShort(this, "修改成功");
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onError(int errorCode, String message, int requestCode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEventBus(ClearEvent event){
        if (event.isClear()) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
