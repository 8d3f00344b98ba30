/*
 * Provides the bind screen's view layer: it finds views on the hosting activity's decor view,
 * validates what the user typed, and forwards clicks to an IRegisterController. Pressing the code
 * button sends the code request and starts a 60-second countdown that shows the remaining seconds
 * on that same button, then restores its label. The bind button requires a valid phone number and
 * a non-empty password, then passes the phone number and the typed code on. The password itself is
 * not forwarded.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindUi implements IBindUi, View.OnClickListener{
    private Activity mActivity;
    private View mRootView;
    private IRegisterController mController;
    private static final long MILLISIN_FUTURE = 60000; //总时间
    private static final long COUNT_DOWN_INTERVAL = 1000;//间隔时间
    /**
     * Ticks every 1000 ms for 60000 ms; each tick goes through setTimer, which writes whole
     * seconds into tvCode, and onFinish restores the button's original text.
     */
    private CountDownTimer timer = new CountDownTimer(MILLISIN_FUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            tvCode.setText("获取验证码");
        }
    };
    ImageView ibBack;

    TextView tvTitle;

    TextView tvUserName;

    EditText etPassword;

    EditText etPhone;

    EditText etCode;

    CircleGifDraweeView ivAvatar;

    TextView tvCode;

    TextView btnBind;

    /**
     * Every lookup reads the activity's decor view, so the activity must have called
     * setContentView before building this object.
     */
    public BindUi(Activity mActivity, IRegisterController mController) {
        this.mActivity = mActivity;
        this.mController = mController;
        this.mRootView = mActivity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        tvTitle = ButterKnife.findById(mRootView, R.id.tv_title);
        tvUserName = ButterKnife.findById(mRootView, R.id.tv_user_name);
        etPassword = ButterKnife.findById(mRootView, R.id.et_password);
        etPhone = ButterKnife.findById(mRootView, R.id.et_phone);
        etCode = ButterKnife.findById(mRootView, R.id.et_code);
        ivAvatar = ButterKnife.findById(mRootView, R.id.iv_avatar);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("绑定");
        tvCode = ButterKnife.findById(mRootView, R.id.tv_code);
        tvCode.setOnClickListener(this);
        btnBind =  ButterKnife.findById(mRootView, R.id.tv_bind);
        btnBind.setOnClickListener(this);

        ibBack.setOnClickListener(this);
        loading();
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean isMobileNumber(String number) {

        // Requires a 13, 15 or 18 prefix and eight trailing digits, with each prefix's character
        // class limiting the third character: 13812345678 passes, while 15412345678 and
        // 18112345678 fail.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    @Override
    public void setData(String userName, String url) {

        tvUserName.setText(userName);
        FrescoLoader.loadUrl(url)
                .placeholderImage(R.drawable.icn_register_cion)
                .into(ivAvatar);
    }

    @Override
    public void loading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.tv_code:
                // No code is requested, and the countdown does not start, unless the typed number
                // passes isMobileNumber.
                if (!isMobileNumber(etPhone.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity,"请输入正确的手机号码!");
                    return;
                }
                // The code argument is empty because nothing has been typed yet; the countdown
                // starts as soon as the request is handed off, whatever its reply.
                mController.onSendCodeListener(Long.valueOf(etPhone.getText().toString().trim()),"");
                timer.start();
                break;
            case R.id.tv_bind:
                if (!isMobileNumber(etPhone.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity,"请输入正确的手机号码!");
                    return;
                } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity,"密码不能为空!");
                    return;
                }
                mController.onNextListener(Long.valueOf(etPhone.getText().toString().trim()),
                        etCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void setTimer(long millisUntilFinished){
        // Integer division rounds down: 59999 ms left shows 59 and 999 ms shows 0, and any
        // negative value is clamped to 0.
        int timeNumber = (int)(millisUntilFinished/1000);
        if (timeNumber < 0) {
            timeNumber = 0;
        }
        tvCode.setText(String.valueOf(timeNumber));
    }
}
