/*
 * Runs the phone-binding screen as a chain of three model requests: send a bind SMS code, check
 * the typed code, then bind the number. BindUi collects input and calls back through
 * IRegisterController. Each model reply comes back through onResult, tagged with the request code
 * that started it, and the activity keeps the phone number and request id in fields between
 * replies. The later steps reuse the number and request id stored by the send-code step, so
 * sending a code has to come before pressing bind. After a successful bind, the number is returned
 * to the caller as a result extra.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

public class BindActivity extends AppCompatActivity implements IRegisterController, IRegisterModel.RegisterModelCallback {

    private IRegisterModel mModel;
    private IBindUi mUi;
    /**
     * Request id from the latest model reply: the send-code reply sets it, the check-code reply
     * replaces it, and bindMobile then receives it.
     */
    private String mRequestId;
    private String mVerify;
    private long mMoblie;
    private String mCode;

    /**
     * Extra key under which the bound number is returned, as a long, in the RESULT_OK intent.
     */
    public static final String KEY_MOBILE = "key_mobile";

    public static final int REQUEST_CODE = 2001;

    /**
     * Starts this screen for a result, so the caller's onActivityResult receives KEY_MOBILE after
     * a successful bind; requestCode is handed straight to startActivityForResult.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setClass(activity, BindActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bind);
        AutoUtils.auto(this);

        mModel = new RegisterModel(this);
        // BindUi looks up its views on this window's decor view, so it has to be built after
        // setContentView.
        mUi = new BindUi(this, this);

        mUi.setData(UserManager.getInstance().getNickName(),UserManager.getInstance().getUserAvatar());
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onNextListener(long mobile, String code) {
        if (!TextUtils.isEmpty(code)) {
            // Checks the code against the number stored by onSendCodeListener, not the mobile
            // argument, with "bindmobile" as the purpose and the request id saved from the
            // send-code reply.
            mModel.checkCodeData(mMoblie, "bindmobile", code, mRequestId, this, IRegisterModel.REQUEST_CODE_CHECK_CODE_DATA);
        } else {
            ToastUtils.toastShort(this, "验证码输入有误");
        }
    }

    @Override
    public void onSendCodeListener(long mobile, String code) {
        mMoblie = mobile;
        mCode = code;
        mModel.sendBindMobileCode(mobile, this, IRegisterModel.REQUEST_CODE_SEND_BIND_CODE);
    }

    @Override
    public void onWechatListener() {

    }

    @Override
    public void onWeiboListener() {

    }

    @Override
    public void onResult(@NonNull Object object, int requestCode) {
        switch (requestCode) {
            case IRegisterModel.REQUEST_CODE_SEND_BIND_CODE: {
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
                    // The reply map holds verify as a Double, so a value of 1234 becomes the
                    // string "1234.0" before it is passed to bindMobile.
                    mVerify = String.valueOf(verify);
                    mRequestId = requestId;

                    // The bind call is started from inside the check-code reply, so the three
                    // requests always run in order.
                    mModel.bindMobile(mMoblie, mRequestId, mVerify, this, IRegisterModel.REQUEST_CODE_BIND_CODE);
                }
                break;
            }
            case IRegisterModel.REQUEST_CODE_BIND_CODE: {
                if (object != null) {
                    ToastUtils.toastShort(this, "绑定成功");
                    Intent intent = new Intent();
                    // The extra is a long (mMoblie), so the receiver has to read it with
                    // getLongExtra.
                    intent.putExtra(KEY_MOBILE, mMoblie);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onError(int errorCode, String message, int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library sees each visible
        // period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
