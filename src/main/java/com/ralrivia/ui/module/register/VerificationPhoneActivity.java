/*
 * Collects a mobile number for either the forgotten-password or the bind-new-mobile flow and hands
 * it to VerificationCodeActivity, which sends and checks the code. VerificationPhoneUi reads the
 * number and calls onNextListener. No action is taken on model answers here. From onCreate to
 * onDestroy the screen is registered on the default EventBus, and it closes itself when a clearing
 * ClearEvent is posted.
 */
package com.ralrivia.ui.module.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ui.module.login.ClearEvent;
import com.ralrivia.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerificationPhoneActivity extends AppCompatActivity implements IRegisterController, IRegisterModel.RegisterModelCallback {

    private IRegisterModel mModel;
    private IRegisterUi mUi;
    TextView tvTips;
    public static final String KEY_IS_BIND = "key_is_bind";
    private boolean isBind;

    public static void launch(Context context,boolean isBind) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_BIND, isBind);
        intent.setClass(context, VerificationPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_phone);
        AutoUtils.auto(this);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        // A missing extra reads as false, so the screen defaults to the forgotten-password flow
        // and keeps the layout's own tips text; only bind mode swaps in a fixed prompt.
        isBind = getIntent().getBooleanExtra(KEY_IS_BIND, false);
        if(isBind) tvTips.setText("请输入您想绑定的新手机号");
        mModel = new RegisterModel(this);
        mUi = new VerificationPhoneUi(this, this);
        // Registration happens after the UI is built and onDestroy removes it, so finishEventBus
        // receives events only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNextListener(long mobile, String code) {
        // Outside bind mode this screen is the forgotten-password entry, so the code screen runs
        // the reset flow.
        VerificationCodeActivity.launch(VerificationPhoneActivity.this, !isBind, mobile,isBind);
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

    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEventBus(ClearEvent event) {
        if (event.isClear()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
